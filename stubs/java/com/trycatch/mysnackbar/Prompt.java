package com.trycatch.mysnackbar;

/**
 * Stand-in for the top snackbar library's prompt kinds: each one gives the background colour of
 * the message bar.
 */
public enum Prompt {
    SUCCESS(0xFF388E3C),
    ERROR(0xFFD32F2F),
    WARNING(0xFFEF6C00);

    final int mBackgroundColor;

    Prompt(int backgroundColor) {
        mBackgroundColor = backgroundColor;
    }
}
