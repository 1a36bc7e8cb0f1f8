/*
 * Shows and dismisses LayoutDialogFragment dialogs, keyed by a fragment tag, through the
 * Activity's framework FragmentManager. showDialog removes any fragment already registered under
 * the tag in the same transaction that adds the new one. dismissDialog looks the tag up again to
 * dismiss and remove it. Both methods need the context to be an Activity, return quietly on null,
 * and commit allowing state loss, so a call made after state is saved is not rejected but may be
 * lost on restore.
 */
package com.dalnolin.overlap.custom;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;

public class DialogHelper{

    private static final String TAG = "TAG";
    private static final String LAYOUT = "LAYOUT";

    /**
     * Synchronized on the DialogHelper class, so show and dismiss calls from different threads do
     * not interleave here, though the transactions themselves run later on the main thread.
     */
    public static synchronized void showDialog(Context context, int layout, String tag, DialogLifecycleListener listener) {

        if (context == null){
            return;
        }

        FragmentTransaction transaction = ((Activity)context).getFragmentManager().beginTransaction();
        Fragment prev = ((Activity)context).getFragmentManager().findFragmentByTag(tag);
        if (prev != null) {
            try{
                transaction.remove(prev);
            }catch(Exception e){}
        }
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        try{
            DialogFragment dialog = LayoutDialogFragment.newInstance(layout, tag, listener);
            transaction.add(dialog, tag);
            transaction.commitAllowingStateLoss();
        }catch(Exception e){}

    }


    public static synchronized void dismissDialog(Context context, String tag){

        if (context == null){
            return;
        }

        FragmentManager fragmentManager = ((Activity)context).getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (transaction==null){
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(tag);

        if(fragment!=null){
            try{
                // If the tagged fragment is not a DialogFragment the cast fails, yet the finally
                // block still removes and commits it before the catch's return takes effect.
                DialogFragment mDialogFragment = (DialogFragment) fragment;
                mDialogFragment.dismissAllowingStateLoss();
            }catch(Exception e){
                return;
            }finally{
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
            }
        }
    }


}
