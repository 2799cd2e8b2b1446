package com.velvovik.velvovik.models;

/**
 * One instruction page shown before a quiz: a header and a text, like a rule. It travels inside
 * Quiz.
 */
public class Instruction extends Rule {
}
