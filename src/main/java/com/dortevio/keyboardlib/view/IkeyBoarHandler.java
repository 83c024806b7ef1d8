/*
 * Callbacks keyboard views use to write text, press key codes, select content, and open the math
 * editor.
 */
package com.dortevio.keyboardlib.view;

public interface IkeyBoarHandler {
    void WriteContent(String content);

    void PressKeyCode(String code);

    void SelectContent(String content);

    void ShowMathEditText();
}
