// Stand-in for the Skeleton library (not served here): a placeholder screen that can be hidden.
package com.ethanhua.skeleton;

public interface SkeletonScreen {
    void show();

    void hide();
}
