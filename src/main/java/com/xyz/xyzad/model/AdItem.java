/*
 * Empty abstract marker type for ads handed to listeners and status objects.
 */
package com.xyz.xyzad.model;

public abstract class AdItem {
}
