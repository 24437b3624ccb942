/*
 * Writes its text exactly as given, so any markup in it reaches the page as markup; a null text
 * writes nothing and its toString is an empty string.
 */
package com.fr.stable.html;

import java.io.PrintWriter;

/**
 * 标签里的一段文字, 原样输出(不转义), 例如script标签中的脚本
 */
public class TextHtml implements Html {

    private String text;

    public TextHtml(String text) {
        this.text = text;
    }

    public void writeHtml(PrintWriter writer) {
        if (text != null) {
            writer.print(text);
        }
    }

    public String toString() {
        return text == null ? "" : text;
    }
}
