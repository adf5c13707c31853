package com.velvovia.advenzutils;

import java.util.ArrayList;

/**
 * Callbacks shared by the server requests, the billing wrapper, the dialogs of Utilities and the
 * lists. A cancelled dialog passes a list whose last element is Globals.CANCELLED.
 */
public interface ICallBacks {
    void OnJsonDownloadCompleted(String result, String actionTag);

    void OnMediaConsultCompleted(String result);

    void OnDialogContinue(String tag, ArrayList<String> params);

    void OnElementSelected(Integer idx);

    void OnElementUnselected(Integer idx);
}
