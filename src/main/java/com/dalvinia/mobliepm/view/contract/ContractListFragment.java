/*
 * Shows the logged-in user's contracts in a pull-to-refresh list and passes a clicked contract to
 * the host activity. onAttach makes sure the activity implements OnItemClick, then creates the
 * adapter, the backing list and the login id. onCreateView links the adapter to that same list and
 * starts the first load. Server responses are parsed with Gson into ContractEntity objects, which
 * are put into the shared list in place, and the adapter is then notified.
 */
package com.dalvinia.mobliepm.view.contract;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalvinia.mobliepm.R;
import com.dalvinia.mobliepm.common.ContractEntity;
import com.dalvinia.mobliepm.common.HttpCommon;
import com.dalvinia.mobliepm.common.Utility;
import com.dalvinia.uilibrary.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 合同列表Fragment
 */
public class ContractListFragment extends Fragment {

    /**
     * Host activity callback; set in onAttach and cleared in onDestroy, so the click handler
     * checks it for null.
     */
    private OnItemClick mOnItemClick;

    private ContractListAdapter mContractListAdapter;
    private List<ContractEntity> mContractList;

    private int mLoginID;

    /**
     * Page counter: reset to 1 on refresh and stepped back on a failed load-more, never below 1.
     */
    private int mCurrentPage = 1;

    private XListView mListView;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnItemClick fails at attach time, with a message
            // naming the activity.
            mOnItemClick = (OnItemClick) activity;
        }catch (ClassCastException e){
            throw new ClassCastException(activity.toString() + " must implement OnItemClick");
        }

        // Adapter and list are created here, before onCreateView, which needs both when it wires
        // up the list view.
        mContractListAdapter = new ContractListAdapter(activity);
        mContractList = new ArrayList<>();
        mLoginID = Utility.getLoginInfo().getUserId();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_contract_list, container, false);

        mListView = (XListView) rootView.findViewById(R.id.contract_list_view);
        mListView.setChoiceMode(XListView.CHOICE_MODE_SINGLE);

        mListView.setPullRefreshEnable(true);//可以执行刷新操作
        mListView.setPullLoadEnable(false);//不可以加载更多
        // 设置监听器
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh goes back to page 1 and reloads with isLoadMore false, which
                // replaces the list contents.
                mCurrentPage = 1;
                pullDate(false);
            }
            @Override
            public void onLoadMore() {
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnItemClick != null){
                    // The click position is shifted down by one before indexing: a click at
                    // position 1 reads the first contract.
                    ContractEntity contractEntity = mContractList.get(position - 1);
                    int contractID = Integer.valueOf(contractEntity.getId());
                    String contractName = contractEntity.getName();
                    String customerName = contractEntity.getCompany();
                    Gson gson = new Gson();
                    // The whole contract is passed on as a Gson JSON string, along with its id and
                    // company name.
                    String json = gson.toJson(contractEntity, ContractEntity.class);
                    mOnItemClick.onClick(contractID, json, customerName);
                }
            }
        });

        // The adapter gets this very list object; parseJson and addJson change it in place, and
        // reassigning it would cut the adapter off from it.
        mContractListAdapter.setProjectList(mContractList);
        mListView.setAdapter(mContractListAdapter);

        pullDate(false);
        return rootView;
    }

    /**
     * 加载数据
     */
    private void pullDate(final boolean isLoadMore) {
        // The request carries only the login id as a string; both callbacks first stop the refresh
        // and load-more indicators.
        HttpCommon.Contract.findContractListByUserId(String.valueOf(mLoginID), new HttpCommon.ResponseHandler() {
            @Override
            public void onFailure(String responseString) {
                // 停止刷新
                mListView.stopRefresh();
                // 停止加载更多
                mListView.stopLoadMore();

                // A failed load-more gives back the page it advanced (2 becomes 1, 1 stays 1); a
                // failed refresh resets to 1.
                if (isLoadMore) {
                    mCurrentPage = mCurrentPage > 1 ? mCurrentPage - 1 : mCurrentPage;
                } else {
                    mCurrentPage = 1;
                }
                Toast.makeText(Utility.getApplicationContext(), "获取数据失败，请重新再试", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject response) {
                // 停止刷新
                mListView.stopRefresh();
                // 停止加载更多
                mListView.stopLoadMore();
                if (isLoadMore) {
                    addJson(response);
                } else {
                    // 设置刷新时间
                    mListView.setRefreshTime(Utility.getCurrentTime());
                    parseJson(response);
                }
            }
        });
    }

    private void parseJson(JSONObject json) {
        JSONArray data = json.optJSONArray("data");
        Gson mGson = new Gson();
        // Old contracts are cleared, and the adapter is told, before the new ones are added, so a
        // refresh replaces the list instead of adding to it.
        if (!mContractList.isEmpty()) {
            mContractList.clear();
            mContractListAdapter.notifyDataSetChanged();
        }
        List<ContractEntity> contract = mGson.fromJson(data.toString(), new TypeToken<ArrayList<ContractEntity>>() {
        }.getType());
        mContractList.addAll(contract);
        mContractListAdapter.notifyDataSetChanged();
    }

    /**
     * Same parsing as parseJson, but the new contracts are added after the existing ones.
     */
    private void addJson(JSONObject json) {
        JSONArray data = json.optJSONArray("data");
        Gson mGson = new Gson();
        List<ContractEntity> contract = mGson.fromJson(data.toString(), new TypeToken<ArrayList<ContractEntity>>() {
        }.getType());
        mContractList.addAll(contract);
        mContractListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Clearing the callback stops later item clicks from reaching the host.
        mOnItemClick = null;
        super.onDestroy();
    }

    /**
     * Receives the contract id, its JSON form and the company name.
     */
    public interface OnItemClick{
        void onClick(int id, String json, String customerName);

    }


}
