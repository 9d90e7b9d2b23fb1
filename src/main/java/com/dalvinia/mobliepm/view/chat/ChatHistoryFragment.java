/*
 * Shows the chat history tab, gated on the instant-messaging login state held in LoginInfo. Each
 * view creation binds the views and registers a chat-update receiver and a login-finish receiver
 * on the application context. It then shows a progress text, the embedded ChatAllHistoryFragment,
 * or an error with a retry link. Retry starts a new login, and the login-finish broadcast moves
 * the screen to either the history list or the error.
 */
package com.dalvinia.mobliepm.view.chat;

import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.LoginInfo;
import com.dalvinia.mobliepm.view.app.PMApplication;
import com.dalvinia.mobliepm.view.base.BaseFragment;
import com.dalvinia.mobliepm.view.contact.ContactListActivity;

public class ChatHistoryFragment extends BaseFragment {
	@Bind(R.id.activity_chat_msg) TextView msg;
	@Bind(R.id.activity_chat_retry) TextView retry;

	private ChatAllHistoryFragment chatHistoryFragment = null;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_chat_history, container, false);
		ButterKnife.bind(this, rootView);
		init(rootView);
		// Registered here and unregistered in onDestroyView, so each view lifetime holds exactly
		// one registration of each receiver.
		PMApplication.getContextObject().registerReceiver(receiverChat, new IntentFilter("com.dalvinia.electicmoblie.message.chat.update"));
		PMApplication.getContextObject().registerReceiver(receiverLogin, new IntentFilter(LoginInfo.BC_HX_LOGIN_FINISH));

		// The in-progress flag is checked first, so a login still running shows the waiting text;
		// the login broadcast later decides between the list and the error.
		if (LoginInfo.isHXLoging) {
			loginStart();
		} else if (LoginInfo.isHXLogined) {
			initChatFragment();
		} else {
			loginErr();
		}

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super. onDestroyView();
		PMApplication.getContextObject().unregisterReceiver(receiverChat);
		PMApplication.getContextObject().unregisterReceiver(receiverLogin);
	}
	
	private void init(View rootView) {

		rootView.findViewById(R.id.work_home_page_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addChat();
			}
		});
		retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hxLogin();
			}
		});

	}

	public void addChat() {

		if( LoginInfo.isHXLogined) {
			// Opens contact selection with request code 19, but only once the messaging login has
			// succeeded.
			ContactListActivity.openForSelect(getActivity(), 19);
        }else {
            Toast.makeText(this.getActivity(), "即时消息还未登录，请重新登录即时消息", Toast.LENGTH_SHORT).show();

		}
	}

	private void initChatFragment() {
		msg.setVisibility(View.INVISIBLE);
		retry.setVisibility(View.INVISIBLE);

		chatHistoryFragment = new ChatAllHistoryFragment();
		// Passes the host activity's intent extras directly to the child fragment as its
		// arguments.
		Bundle bundle = getActivity().getIntent().getExtras();
		chatHistoryFragment.setArguments(bundle);
		// commitAllowingStateLoss lets this run from the login broadcast even after the host has
		// saved its state, at the cost of the transaction not being kept in that saved state.
		getChildFragmentManager().beginTransaction().replace(R.id.chat_all_history_fragment, chatHistoryFragment, "")
				.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN).commitAllowingStateLoss();
	}

	private void hxLogin() {
		loginStart();
		LoginInfo.hxLogin();
	}

	private void loginStart() {
		msg.setText("正在登录即时消息...");
		msg.setVisibility(View.VISIBLE);
		retry.setVisibility(View.INVISIBLE);
	}

	private void loginErr() {
		// runOnUiThread runs the block at once when already on the UI thread and posts it
		// otherwise, so the text updates always happen on the UI thread.
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(PMApplication.getContextObject(), "即时消息登录失败", Toast.LENGTH_SHORT).show();
				msg.setText("即时消息登录失败，请重试");
				msg.setVisibility(View.VISIBLE);
				retry.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Does nothing until the login has succeeded and the child fragment exists.
	 */
	public void refresh() {
		if (chatHistoryFragment != null) {
			chatHistoryFragment.refresh();
		}
	}

	private BroadcastReceiver receiverChat = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("chatHistoryFragment", "刷新历史记录列表");
			if (chatHistoryFragment != null) {
				chatHistoryFragment.refresh();
			}
		}
	};

	private BroadcastReceiver receiverLogin = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (LoginInfo.isHXLogined) {
				initChatFragment();
			} else {
				loginErr();
			}
		}
	};

}
