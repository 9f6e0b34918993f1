/*
 * Callbacks BinderManager's dialogs use to report a new name or a picked row.
 */
package com.talnebex.go.binders;

public interface BindersInterface {

    public void addBinder(String binderName);
    public void onItemClick(int position);
    public void onItemLongClick(int position);

}
