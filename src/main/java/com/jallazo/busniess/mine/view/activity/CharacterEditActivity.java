package com.jallazo.busniess.mine.view.activity;

import com.jallazo.wockaihei.R;

/**
 * Edits the signature (the self-introduction). The text goes to the server for review (signatureExamine); the server's updated profile JSON is returned as "result_msg".
 */
public class CharacterEditActivity extends NickNameEditActivity {
    @Override
    protected int titleRes() {
        return R.string.mine_edit_signature_title;
    }

    @Override
    protected int maxLength() {
        return 60;
    }

    @Override
    protected String textExtra() {
        return "charactertext";
    }

    @Override
    protected String examineKey() {
        return "signatureExamine";
    }
}
