/*
 * Declares an empty class with no fields or methods.
 */
package com.belnedor.sdk.lifecycle;

public class FragmentLifecycleForRxLifecycle {
}
