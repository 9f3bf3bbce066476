/* Stand-in for the HappyBubble library's Auto (not served by the registry): the directions
 * BubbleDialog may move to when there is no room. */
package com.xujiaji.happybubble;

public enum Auto {
    UP_AND_DOWN
}
