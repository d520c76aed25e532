/*
 * Builds the list of share targets for the share dialog, pairing each target name with a drawable
 * id that is looked up by resource name through AoneUiUtils.
 */
package com.milerix.aonegame.share;

import android.content.Context;

import com.milerix.aonegame.model.AoneShareDialogModel;
import com.milerix.aonegame.utils.AoneUiUtils;

import java.util.ArrayList;
import java.util.List;

public class AoneGenereateModels {

    public static List<AoneShareDialogModel> getModels(Context context) {
        // Each model gets a name, which the adapter shows as text, and a drawable id, which it
        // shows as the icon.
        List<AoneShareDialogModel> models = new ArrayList<AoneShareDialogModel>();
        AoneShareDialogModel model1 = new AoneShareDialogModel();
        model1.setShareName("facebook");
        model1.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_facebook_icon"));
        AoneShareDialogModel model2 = new AoneShareDialogModel();
        model2.setShareName("messenger");
        model2.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_mess_icon"));
        AoneShareDialogModel model3 = new AoneShareDialogModel();
        model3.setShareName("line");
        model3.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_line_icon"));
        AoneShareDialogModel model4 = new AoneShareDialogModel();
        model4.setShareName("ins");
        model4.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_ins_icon"));
        AoneShareDialogModel model5 = new AoneShareDialogModel();
        model5.setShareName("kakao");
        model5.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_kakao_icon"));
        AoneShareDialogModel model6 = new AoneShareDialogModel();
        model6.setShareName("");
        model6.setShareImageId(AoneUiUtils.getResDrawableId(context, "aone_share_white"));
        // The returned list holds four entries in this order: facebook, messenger, line, kakao.
        // The grid shows them by this position.
        models.add(model1);
        models.add(model2);
        models.add(model3);
        models.add(model5);
        return models;
    }
}
