package source;

/** The reader's previous and next comic buttons. */
public interface ComicSource {

    void setNextEnabled(boolean enabled);

    void setPrevEnabled(boolean enabled);

    void setNextDisabled();
}
