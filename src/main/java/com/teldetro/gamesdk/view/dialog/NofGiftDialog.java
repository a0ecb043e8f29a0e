/*
 * Lists the game's gift packs fetched from the server and opens a pack's detail when it is tapped.
 * The list view shows the gifts list through an ArrayAdapter, and the request callback fills that
 * list and toggles the empty text.
 */
package com.teldetro.gamesdk.view.dialog;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teldetro.gamesdk.net.NofApi;
import com.teldetro.gamesdk.net.model.NofGiftBean;
import com.teldetro.gamesdk.utils.NofUtils;
import com.teldetro.gamesdk.utils.http.NofHttpCallBack;
import com.teldetro.gamesdk.view.NofViewControl;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's gift packs, from the server; a pack opens its detail.
 */
public class NofGiftDialog extends NofBaseDialogFragment {

    /**
     * The adapter's backing list: the callback adds to it and the item click reads from it, so
     * positions in the list view match the indexes here.
     */
    private final List<NofGiftBean.DataBean> gifts = new ArrayList<>();

    @Override
    protected String getLayoutId() {
        return "nof_dialog_gift";
    }

    @Override
    protected void initDialog(View view) {
        ListView lvGift = (ListView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_lv_gift"));
        final TextView tvEmpty = (TextView) view.findViewById(NofUtils.addRInfo(context, "id", "nof_tv_gift_empty"));
        // ArrayAdapter puts each item's toString() into a nof_item_gift row, so that layout must
        // be a TextView.
        final ArrayAdapter<NofGiftBean.DataBean> adapter = new ArrayAdapter<>(context,
                NofUtils.addRInfo(context, "layout", "nof_item_gift"), gifts);
        lvGift.setAdapter(adapter);
        lvGift.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                NofGiftBean.DataBean gift = gifts.get(position);
                // Hands the tapped pack's four values to the detail dialog.
                NofViewControl.getInstance().showGiftDetailView(gift.getImg(), gift.getName(), gift.getDetail(), gift.getCode());
            }
        });
        NofApi.getInstance().getGiftList(new NofHttpCallBack<NofGiftBean>() {
            @Override
            public void onSuccess(NofGiftBean result) {
                super.onSuccess(result);
                if (result.getRet() == 1 && result.getData() != null) {
                    // Items are added to the same list the adapter holds, so notifyDataSetChanged
                    // is enough to redraw the rows.
                    gifts.addAll(result.getData());
                    adapter.notifyDataSetChanged();
                }
                // The empty text shows whenever the list is still empty: a ret other than 1, null
                // data or an empty data list.
                tvEmpty.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(Exception e) {
                super.onFailure(e);
                // On failure the empty text always shows.
                tvEmpty.setVisibility(View.VISIBLE);
            }
        });
    }
}
