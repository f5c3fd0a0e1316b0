package app.core.layout;

/**
 * The context a text's variables are replaced in.
 */
public interface TextContext {
}
