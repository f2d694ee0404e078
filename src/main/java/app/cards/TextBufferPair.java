/*
 * Two public string buffers, created empty, that callers fill and read directly.
 */
package app.cards;

public class TextBufferPair {
    public StringBuffer primary = new StringBuffer();
    public StringBuffer secondary = new StringBuffer();
}
