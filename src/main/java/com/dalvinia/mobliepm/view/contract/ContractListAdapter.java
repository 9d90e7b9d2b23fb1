/*
 * Binds each contract to one list row and opens a contact dialog for that contract's users.
 * getView reuses rows through Holder and clears the per-row containers before filling them again,
 * because a reused row still holds the previous contract's views. Users are sorted by type into
 * chip strips or the responder text. A tap on a row's call area opens UserDialog with every user
 * of that contract. In the dialog, each call button leads to a confirmation and then a direct
 * phone call.
 */
package com.dalvinia.mobliepm.view.contract;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chatuidemo.utils.UserUtils;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ContractEntity;
import com.dalvinia.mobliepm.common.UserEntity;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.mobliepm.view.base.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ContractListAdapter extends BaseAdapter {

    /**
     * Set by setProjectList and read by reference, so the caller's later changes show up after
     * notifyDataSetChanged; while it is null, getCount reports 0 rows.
     */
    private List<ContractEntity> mContractList;

    /**
     * Must be a BaseActivity, because the contact click handler casts it to reach the support
     * fragment manager.
     */
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public ContractListAdapter(Context context) {
        this.mContext = context;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mContractList == null ? 0 : mContractList.size();
    }

    @Override
    public Object getItem(int position) {
        return mContractList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Holder h;

        // A fresh row is inflated and its child views are looked up once, then cached in the row's
        // tag; a reused row takes its Holder back from the tag.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.contract_list_item, null);
            h = new Holder();

            h.contractNameTextView = (TextView) convertView.findViewById(R.id.contract_name);
            h.taskCountTextView = (TextView) convertView.findViewById(R.id.task_count);
            h.dateTextView = (TextView) convertView.findViewById(R.id.date);
            h.contractResponseTextView = (TextView) convertView.findViewById(R.id.responser);
            h.overTagOne = (ImageView) convertView.findViewById(R.id.contract_item_tag_over_one);
            h.mMembersLayout = (LinearLayout) convertView.findViewById(R.id.members_layout);
            h.mSalesLayout = (LinearLayout) convertView.findViewById(R.id.salesman_layout);
            h.personCallButton = convertView.findViewById(R.id.relativeLayout);

            convertView.setTag(h);
        } else {
            h = (Holder) convertView.getTag();
        }

        // All fields are written again on every call, so no value from the contract that last used
        // this row can remain.
        final ContractEntity contract = mContractList.get(position);
        h.contractNameTextView.setText(contract.getName());
        h.taskCountTextView.setText("任务数：" + contract.getTotalTaskCount());
        String startTime = contract.getStartTime();
        String endTime = contract.getFinishTime();
        // Both times are shortened by Utility and joined with "--", giving one "start--finish"
        // range.
        h.dateTextView.setText(Utility.longStringToShortString(startTime).concat("--").concat(Utility.longStringToShortString(endTime)));

        final List<UserEntity> mTechnologistUserList = new ArrayList<>();
        final List<UserEntity> mSaleUserList = new ArrayList<>();
        final List<UserEntity> mResponseUserList = new ArrayList<>();

        // A reused row still holds the chips and responder name of its previous contract; without
        // this clearing, chips would pile up each time the row is bound.
        h.mMembersLayout.removeAllViews();
        h.mSalesLayout.removeAllViews();
        h.contractResponseTextView.setText("");

        // Users are split by getType(): 1 goes to the members strip, 2 goes to the sales strip.
        // Any other type sets the responder text, and the last such user wins; with none it
        // stays empty.
        for (int j = 0; j < contract.getUser().length; j++) {
            UserEntity userEntity = contract.getUser()[j];

            // Each user gets its own new chip view, inflated with no parent; its layout params can
            // then be null, so they are created as wrap_content before the margin is set.
            TextView mContractItemMemberBg = (TextView) mLayoutInflater.inflate(R.layout.contract_item_member_bg, null);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mContractItemMemberBg.getLayoutParams();
            if(layoutParams == null){
                layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // Right margin of 5 dp converted to pixels: at density 2.0 this is 10 px between
            // chips.
            layoutParams.setMargins(0, 0, (int) (Utility.getDisplayMetrics().density * 5), 0);
            mContractItemMemberBg.setLayoutParams(layoutParams);


            if (userEntity.getType() == 1) {
                mTechnologistUserList.add(userEntity);
                mContractItemMemberBg.setText(userEntity.getName());
                h.mMembersLayout.addView(mContractItemMemberBg);
            } else if (userEntity.getType() == 2) {
                mSaleUserList.add(userEntity);
                mContractItemMemberBg.setText(userEntity.getName());
                h.mSalesLayout.addView(mContractItemMemberBg);
            } else {
                mResponseUserList.add(userEntity);
                h.contractResponseTextView.setText(userEntity.getName());
            }
        }

        // The filtered user lists are stored on the strips as tags; nothing in this adapter reads
        // them back.
        h.mMembersLayout.setTag(mTechnologistUserList);
        h.mSalesLayout.setTag(mTechnologistUserList);
        // The listener captures this row's contract, so a tap opens the users of the contract
        // bound at the time of the tap, with all types included.
        h.personCallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserDialog userDialog = new UserDialog();
                userDialog.setUserList(Arrays.asList(contract.getUser()));
                userDialog.show(((BaseActivity) mContext).getSupportFragmentManager(), "用户");

            }
        });

        // 超时标记
        if (contract.getOverRt() > 0 && contract.getOverTime() < 0) {
            // Icon choice: RT icon when getOverRt() is positive and getOverTime() is negative,
            // time icon for the reverse, combined icon when both are positive.
            h.overTagOne.setVisibility(View.VISIBLE);
            h.overTagOne.setImageResource(R.mipmap.contract_item_over_rt_icon);
        } else if (contract.getOverRt() < 0 && contract.getOverTime() > 0) {
            h.overTagOne.setVisibility(View.VISIBLE);
            h.overTagOne.setImageResource(R.mipmap.contract_item_over_time_icon);
        } else if (contract.getOverRt() > 0 && contract.getOverTime() > 0) {
            h.overTagOne.setVisibility(View.VISIBLE);
            h.overTagOne.setImageResource(R.mipmap.contract_over_time_rt);
        } else {
            // Any other combination hides the tag, including zeros: overRt 3 with overTime 0
            // matches no branch, so the icon is gone.
            h.overTagOne.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Keeps the given list itself and does not copy it; getView reads positions from it directly.
     */
    public void setProjectList(List<ContractEntity> data) {
        this.mContractList = data;
    }

    /**
     * Per-row cache of child views, filled once at inflation and stored as the row's tag.
     */
    public static class Holder {
        public TextView contractNameTextView;
        public TextView taskCountTextView;
        public TextView dateTextView;
        public TextView contractResponseTextView;
        public ImageView overTagOne;
        public LinearLayout mMembersLayout;
        public LinearLayout mSalesLayout;
        public View personCallButton;
    }

    /**
     * setUserList must be called before the dialog is shown, or onCreateView throws. The list is
     * kept in the saved state, so a recreated dialog shows it again.
     */
    public static class UserDialog extends DialogFragment {

        /**
         * Bundle key under which the user list survives recreation of the fragment.
         */
        private static final String KEY_USER_LIST = "userList";

        private List<UserEntity> mUserList;

        public void setUserList(List<UserEntity> userList) {
            this.mUserList = userList;
        }


        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            // The title feature must be requested before the dialog's content is set, which
            // happens after onCreateView returns.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = inflater.inflate(R.layout.user_contact_list, container, false);
            ListView listView = (ListView) view.findViewById(R.id.user_contact_recycler_view);
            // After recreation the list from the saved state replaces the field, because a list
            // set through setUserList does not survive a new fragment instance.
            if (savedInstanceState != null) {
                mUserList = (List<UserEntity>) savedInstanceState.getSerializable(KEY_USER_LIST);
            }

            if (this.mUserList != null) {
                UserAdapter userAdapter = new UserAdapter(mUserList, this);
                listView.setAdapter(userAdapter);
            } else {
                throw new RuntimeException("must call the setUserList to set the data!");
            }

            return view;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            // The list is copied into an ArrayList, a Serializable type, since putSerializable
            // needs one whatever List type setUserList received.
            outState.putSerializable(KEY_USER_LIST, new ArrayList<>(mUserList));
        }

        /**
         * Inner class, so it can call the enclosing fragment's startActivity; it also holds the
         * dialog so it can close it after a call starts.
         */
        class UserAdapter extends BaseAdapter implements View.OnClickListener {

            private UserDialog dialog;
            private List<UserEntity> mUserEntityList;

            public UserAdapter(List<UserEntity> userEntityList, UserDialog dialog) {
                this.mUserEntityList = userEntityList;
                this.dialog = dialog;
            }

            @Override
            public int getCount() {
                return mUserEntityList != null ? mUserEntityList.size() : 0;
            }

            @Override
            public Object getItem(int position) {
                return mUserEntityList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;
                // A row with no tag is treated like a fresh one, so only views this adapter
                // inflated are reused.
                if (convertView == null || convertView.getTag() == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.user_contact_list_item, null);
                    viewHolder = new ViewHolder(convertView);

                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                final UserEntity userEntity = mUserEntityList.get(position);
                viewHolder.userName.setText(userEntity.getName());
                // The numeric user id is turned into a string key for the avatar lookup.
                UserUtils.setUserAvatar(parent.getContext(), userEntity.getId() + "", viewHolder.photoView);
                // The button carries its user as tag, so the one shared listener (this adapter)
                // knows which person was tapped.
                viewHolder.callButton.setTag(userEntity);
                viewHolder.callButton.setOnClickListener(this);

                return convertView;
            }

            @Override
            public void onClick(View v) {
                final UserEntity userEntity = (UserEntity) v.getTag();
                // The call is not started on the first tap; a confirmation dialog with Cancel and
                // Call comes first.
                new AlertDialog.Builder(dialog.getActivity())
                        .setMessage(String.format("呼叫%s ？", userEntity.getName()))
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        }).setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // ACTION_CALL dials at once without the dialer screen, which needs the
                        // CALL_PHONE permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + userEntity.getPhone()));
                        startActivity(intent);
                        // After the call starts the contact dialog is closed, and the reference is
                        // cleared so a later confirmation in this adapter does not close it again.
                        if (UserAdapter.this.dialog != null) {
                            UserAdapter.this.dialog.getDialog().cancel();
                            UserAdapter.this.dialog = null;
                        }
                    }
                }).show();

            }

            public class ViewHolder {
                private ImageView photoView;
                private TextView userName;
                private ImageView callButton;

                public ViewHolder(View itemView) {
                    photoView = (ImageView) itemView.findViewById(R.id.user_contact_list_item_photo_view);
                    userName = (TextView) itemView.findViewById(R.id.user_contact_list_item_user_name);
                    callButton = (ImageView) itemView.findViewById(R.id.user_contact_list_item_call_button);
                }
            }
        }
    }
}
