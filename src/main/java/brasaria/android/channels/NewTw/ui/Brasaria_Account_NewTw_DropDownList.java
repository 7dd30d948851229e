/*
 * Shows the saved accounts returned by Brasaria_UserInfo.getUserInfoList as a list dialog and
 * marks the row at mIndex as selected. Tapping a row stores its position, closes the dialog and
 * hands the account name and any saved password to PullList_Touch_callback. The adapter reads
 * mIndex from the outer class to choose each row's icon, so the list is refreshed on every
 * selection. The cancel button and the back key only close the dialog.
 */
package brasaria.android.channels.NewTw.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import brasaria.android.info.Brasaria_UserInfo;
import brasaria.android.pay.Brasaria_GetResId;

// 台灣新渠道 -帳號下拉列表

public class Brasaria_Account_NewTw_DropDownList extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    public interface PullList_Touch_callback {
        public void onTouch(int index, String account, String pwd);
    }

    private PullList_Touch_callback mTouch_callback;
    private ListView mListView;
    /**
     * Index of the selected row. It starts at 0, so the first account is marked until another row
     * is tapped; getIndex exposes it after the dialog closes.
     */
    private int mIndex = 0;
    private Button mCancel;
    private ListAdapter mListAdapter;
    private List<Brasaria_UserInfo> mUserList;
    private Context mContext;

    public Brasaria_Account_NewTw_DropDownList(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The constructor that sets the context and callback that onCreate and onItemClick use.
     */
    public Brasaria_Account_NewTw_DropDownList(Context context, PullList_Touch_callback callback, int theme) {
        super(context, theme);
        this.mContext = context;
        this.mTouch_callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setCanceledOnTouchOutside(false);
        this.setContentView(Brasaria_GetResId.GetId(mContext, "brasaria_account_newtw_layout_login_pulllist", "layout"));
        mCancel = (Button) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_pulllist_cancel", "id"));
        mCancel.setOnClickListener(this);

        // The list is loaded once per onCreate; the adapter holds this same List object.
        mUserList = Brasaria_UserInfo.getUserInfoList(mContext, false, true);

        mListView = (ListView) findViewById(Brasaria_GetResId.GetId(mContext, "brasaria_pulllistview", "id"));
        mListAdapter = new ListAdapter(mContext, mUserList);
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
    }

    public int getIndex() {
        return this.mIndex;
    }

    @Override
    public void onClick(View v) {
        if (mCancel == v) {
            this.dismiss();
            return;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The selection is stored and the rows redrawn so the selected icon moves, then the dialog
        // closes before the callback runs.
        this.mIndex = position;
        mListAdapter.notifyDataSetChanged();
        mListView.invalidateViews();
        this.dismiss();
        Brasaria_UserInfo userinfo = mUserList.get(position);
        // A login flag of 0 sends an empty password, so the caller gets only the name. Any other
        // flag, such as the 1 written after a bind, sends the saved password.
        mTouch_callback.onTouch(position, userinfo.getUserName(),
                userinfo.getUserLoginFlag() == 0 ? "" : userinfo.getUserPwd());
    }

    /**
     * Adapts the saved-account list; each row shows a name and a selected or normal icon.
     */
    private class ListAdapter extends BaseAdapter {
        private Context mCon;
        private List<Brasaria_UserInfo> mUList;

        public ListAdapter(Context con, List<Brasaria_UserInfo> list) {
            this.mCon = con;
            this.mUList = list;
        }

        @Override
        public int getCount() {
            return mUList.size();
        }

        @Override
        public Object getItem(int position) {
            return mUList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, since the list has no other key.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New rows are inflated once and their child views cached in a ViewHolder stored as
            // the tag. Recycled rows reuse that holder instead of looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        Brasaria_GetResId.GetId(mCon, "brasaria_account_newtw_layout_login_pulllist_adapter", "layout"),
                        null);
                holder = new ViewHolder();

                holder.mImag = (ImageView) convertView.findViewById(Brasaria_GetResId.GetId(mCon,
                        "brasaria_pulllist_select", "id"));
                holder.mText = (TextView) convertView.findViewById(Brasaria_GetResId.GetId(mCon, "brasaria_pulllist_name",
                        "id"));

                convertView.setTag(holder);

            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Brasaria_UserInfo userinfo = mUList.get(position);

            holder.mText.setText(userinfo.getUserName());

            // Row icons are recomputed on every bind, so a recycled row never keeps the selected
            // icon from its previous position.
            if (mIndex == position) {
                holder.mImag
                        .setImageDrawable(mCon.getResources().getDrawable(Brasaria_GetResId.GetId(mCon,"brasaria_account_newtw_pulllist_select_press", "drawable")));
            } else {
                holder.mImag
                        .setImageDrawable(mCon.getResources().getDrawable(Brasaria_GetResId.GetId(mCon,"brasaria_account_newtw_pulllist_select_normal", "drawable")));
            }
            return convertView;
        }

        private class ViewHolder {
            private ImageView mImag;
            private TextView mText;
        }
    }

    /**
     * Any back key event, press or release, closes the dialog without calling the callback. Menu
     * and search are swallowed.
     */
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.dismiss();
            return true;
        }
        if (event.getKeyCode() == KeyEvent.KEYCODE_MENU || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
