package com.dalvinia.mobliepm.view.task;

import com.dalvinia.mobliepm.view.base.BaseFragment;

/**
 *  To Support fragment operate, all fragments need implement the
 * abstract methods
 */
public abstract class TaskCommonFragment extends BaseFragment {

    /**
     * Reloads the fragment's task list from scratch.
     */
    public abstract void refreshData();
}
