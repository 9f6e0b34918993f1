/*
 * Declares the per-type download contract: whether an item has expired, and all stored versions of
 * it.
 */
package com.talnebex.go.downloads.manage;

import com.talnebex.go.downloads.delete.DeleteItem;
import com.talnebex.go.downloads.objects.Item;

import java.util.ArrayList;

public abstract interface TypeManager { 
    public abstract boolean hasExpired(Item ai);
    public abstract ArrayList<DeleteItem> getAllVersions(Item ai);
}
