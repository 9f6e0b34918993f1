/*
 * Gives app fragments a shared base that keeps a Root reference and answers layout and menu
 * queries from either SplitScreen or Root.currentfragment, depending on the isSplit flag. The
 * no-argument constructor takes Static.root, and onAttach replaces it with the attaching activity
 * whenever that activity is a Root. setSplit must be called before the query methods if the
 * fragment lives in the split pane, since isSplit defaults to false. Menu visibility is changed by
 * finding fragmentMenu2 or fragmentMenu in the window of Static.root.
 */
package com.talnebex.go;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.talnebex.go.splitscreen.SplitScreen;
import com.talnebex.go.splitscreen.SplitScreenDispatcher;

public class BaseFragment extends Fragment {

    protected Root root;
    private boolean isSplit = false;


    /**
     * Static.root may be null or belong to an earlier activity at this point; onAttach corrects it
     * once the fragment is attached to a Root.
     */
    public BaseFragment()
    {
        root = Static.root;
    }

    public BaseFragment(Root root)
    {
        this.root = root;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This keeps the same instance across configuration changes, so isSplit is not reset.
        // root is updated to the new activity in onAttach.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // A context that is not a Root leaves the constructor's value in place.
        if (context instanceof Root) {root = (Root) context;}
    }


    protected void splitScreenOptions()
    {
        splitScreenOptions(null,null);
    }

    protected void splitScreenOptions(String fix,String task)
    {
        // The dispatcher is created and not kept, so any effect comes from its constructor.
        new SplitScreenDispatcher(root,fix,task);
    }

    /**
     * Uses the system display metrics rather than the fragment's context, so it works before
     * attach; at density 2.0, dp(10) gives round(20.0) = 20.
     */
    protected int dp(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    public boolean getSplit()
    {
        return isSplit;
    }

    public void setSplit(boolean split)
    {
        isSplit=split;
    }

    public boolean isCorrectLayout(Class def)
    {
        if (isSplit) {return SplitScreen.isCorrectLayout(def);}
        return Root.isCorrectLayout(def);
    }

    public boolean isCorrectMenu(Class def)
    {
        if (isSplit) {return SplitScreen.isCorrectMenu(def);}
        return Root.isCorrectMenu(def);
    }

    public Fragment getMenu()
    {
        if (isSplit) {return SplitScreen.getSplitMenu();}
        // Index 0 of Root.currentfragment holds the menu fragment and index 1 the layout fragment,
        // matching getLayout below.
        return Root.currentfragment[0];
    }

    public Fragment getLayout()
    {
        if (isSplit) {return SplitScreen.getSplitLayout();}
        return Root.currentfragment[1];
    }

    /**
     * Unlike getLayout, ignores isSplit and always returns the main pane's layout at index 1.
     */
    public Fragment getMainLayout()
    {
        return Root.currentfragment[1];
    }

    public boolean isMenuLoaded()
    {
        // Fragment.getView is null before onCreateView and after onDestroyView, so this is true
        // only while the menu's view exists.
        return (getMenu().getView()!=null);
    }

    public boolean isLayoutLoaded()
    {
        return (getLayout().getView()!=null);
    }

    public void toggleMenuVisibility()
    {
        // Looks up views through Static.root rather than this.root, so it acts on whichever
        // activity Static.root currently holds.
        View view = Static.root.findViewById(android.R.id.content).getRootView();
        if (view == null) {return;}

        View frag;
        if (isSplit) {frag = view.findViewById(R.id.fragmentMenu2);}
        else {frag = view.findViewById(R.id.fragmentMenu);}

        if (frag != null)
        {
            // Flips between VISIBLE and GONE; a view that is INVISIBLE becomes VISIBLE.
            if (frag.getVisibility() == View.VISIBLE) {frag.setVisibility(View.GONE);}
            else {frag.setVisibility(View.VISIBLE);}
        }
    }

    public void setMenuVisibility(int visible)
    {
        View view = Static.root.findViewById(android.R.id.content).getRootView();
        if (view == null) {return;}

        View frag;
        if (isSplit) {frag = view.findViewById(R.id.fragmentMenu2);}
        else {frag = view.findViewById(R.id.fragmentMenu);}

        // The argument goes straight to setVisibility, so it should be View.VISIBLE,
        // View.INVISIBLE or View.GONE.
        if (frag != null){frag.setVisibility(visible);}
    }

}
