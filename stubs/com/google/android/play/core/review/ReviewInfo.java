/*
 * Stand-in for the store review library's ReviewInfo: a granted review flow.
 */
package com.google.android.play.core.review;

public class ReviewInfo {
}
