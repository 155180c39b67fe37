/*
 * Fills the shared-element map with the cover view under the name "cover_transit", and the kind
 * decides where that view comes from. Kind 0 adds the reader's coverView and ignores any
 * exception. Kind 1 clears the map and then adds that view, and any other kind clears it and adds
 * the viewer's splashCover.
 */
package app.reader;

import base.ActionHost;
import app.ui.util.AbstractDecoder;

import br.com.telbetix.leitor_manga.ViewerActivity;
import br.com.telbetix.leitor_manga.modular_reader2.ModularReaderActivity;

import java.util.Map;

public final class TransitionSharedElementCallback extends AbstractDecoder {
    public final int transitionKind;
    public TransitionSharedElementCallback(ActionHost target, int kind){
        super(2, false);
        transitionKind=kind;
        this.target=target;
    }
    public final ActionHost target;
    @Override public final void onHeaders(Map map){switch(transitionKind){
        case 0:
            try{
                map.put("cover_transit", ((ModularReaderActivity)target).coverView);
            }catch(Exception ignored){}
            return;
        case 1:
            map.clear();
            map.put("cover_transit", ((ModularReaderActivity)target).coverView);
            return;
        default:
            map.clear();
            map.put("cover_transit", ((ViewerActivity)target).splashCover);
            return;
        }
    }
}
