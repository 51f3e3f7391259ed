/*
 * Switches fragments in one container according to which RadioButton in a RadioGroup is checked,
 * with the i-th child of the group mapped to the i-th fragment. After construction,
 * notifyFragmtChanged must be called: it registers the listener and checks the starting button.
 * That check runs onCheckedChanged, which adds the fragment if needed, shows it, hides the others
 * and commits. It then records the index and tells the optional OnTabChangeListener.
 */
package com.valvivia.qinzi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
    private List<Fragment> frgmtList;
    private FragmentActivity fragmtActivity;
    private int frgmtContainer;
    private int currentFrgmtIndex = 0;
    private OnTabChangeListener onTabChangeListener;
    private RadioGroup tabGroup;

    public FragmentTabAdapter(FragmentActivity fragmtActivity, List<Fragment> frgmtList, int frgmtContainer,
            RadioGroup tabGroup, int currentFrgmtIndex) {
        // Only emptiness is checked; a checked child whose index is past the end of frgmtList
        // makes get throw IndexOutOfBoundsException.
        if (frgmtList.size() == 0 || tabGroup.getChildCount() == 0) {
            throw new IllegalArgumentException("frgmtList or tabGroup can't be empty");
        }
        this.fragmtActivity = fragmtActivity;
        this.frgmtList = frgmtList;
        this.frgmtContainer = frgmtContainer;
        this.tabGroup = tabGroup;
        this.currentFrgmtIndex = currentFrgmtIndex;
    }
    
    public void notifyFragmtChanged() {
        // The listener is set before checking so that the initial check shows the starting
        // fragment; if that button is already checked, setChecked reports no change and nothing is
        // shown.
        this.tabGroup.setOnCheckedChangeListener(this);
        ((RadioButton) tabGroup.getChildAt(currentFrgmtIndex)).setChecked(true);
    }

    private FragmentTransaction getFragmentTransaction() {
        return fragmtActivity.getSupportFragmentManager().beginTransaction();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        for (int fragmtIndex = 0; fragmtIndex < tabGroup.getChildCount(); fragmtIndex++) {
            View childView = tabGroup.getChildAt(fragmtIndex);
            // Children are matched by view id, so each button needs its own id.
            if (childView.getId() == checkedId) {
                FragmentTransaction ft = getFragmentTransaction();
                Fragment checkedFrgmt = frgmtList.get(fragmtIndex);
                // Fragments are added lazily on first selection and then only shown or hidden, so
                // their views survive tab switches.
                if (!checkedFrgmt.isAdded()) {
                    ft.add(frgmtContainer, checkedFrgmt);
                }
                showHideFragment(fragmtIndex, ft);
                // Allows switching after the activity's state is saved; such a commit may be lost
                // if the activity is restored.
                ft.commitAllowingStateLoss();
            }
        }
        // Called on every check change, even when no child had the checked id.
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(checkedId);
        }
    }

    private void showHideFragment(int fragmtIndex, FragmentTransaction ft) {
        for (int j = 0; j < frgmtList.size(); j++) {
            Fragment fragmt = frgmtList.get(j);
            if (fragmtIndex == j) {
                ft.show(fragmt);
            } else {
                ft.hide(fragmt);
            }
        }
        // Recorded here so getCurrentFragment follows the last fragment shown.
        this.currentFrgmtIndex = fragmtIndex;
    }

    public Fragment getCurrentFragment() {
        // Before any switch this is the fragment at the index given to the constructor.
        return frgmtList.get(currentFrgmtIndex);
    }

    public interface OnTabChangeListener {
        public void onTabChanged(int checkedId);
    }

    public void setOnTabChangeListener(OnTabChangeListener onTabChangeListener) {
        this.onTabChangeListener = onTabChangeListener;
    }

}
