// Stand-in for youth Banner's Transformer: the page-change animations (this banner swaps images
// without animation, so there is only the default).
package com.youth.banner;

public enum Transformer {
    Default
}
