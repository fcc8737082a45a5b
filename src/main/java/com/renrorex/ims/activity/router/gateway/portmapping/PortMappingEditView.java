package com.renrorex.ims.activity.router.gateway.portmapping;

import com.renrorex.ims.base.LoadingView;

/** Screen callbacks of adding or editing one gateway port mapping. */
public interface PortMappingEditView extends LoadingView {
    /** number is how many mappings the gateway has now. */
    void checkCountAndSave(int number);

    /** errorCode 0 means saved. */
    void onSaveFinished(int errorCode);
}
