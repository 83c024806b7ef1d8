package com.lanmerex.mathkeyboard.manager;

/**
 * Outcome of exporting the edited formula: on success message is the LaTeX, else the reason.
 */
public class ConvertResult {
    public boolean isSuccess;
    public String message;

    public ConvertResult(boolean isSuccess, String message) {
        this.isSuccess = isSuccess;
        this.message = message;
    }
}
