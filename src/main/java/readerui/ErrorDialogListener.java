package readerui;

import br.com.telbetix.leitor_manga.modular_reader.ModularReaderActivity;

/** The older reader could not start: any answer to its error closes it, as ReaderDialogListener's kind 1. */
public final class ErrorDialogListener extends ReaderDialogListener {

    public ErrorDialogListener(ModularReaderActivity activity, int kind) {
        super(activity, 1);
    }
}
