/*
 * Binds club members, each a string map, to rows of item_clubdetail_member and decides, row by
 * row, which actions the viewer may take on that member. getView caches child views in a
 * ViewHolder and fills in avatar, nickname and level. It then works out the viewer's own role from
 * the static clubCreaterUid and isClubMember fields of ActivityClubDetail, the uid read through
 * AQuery and, for members, the viewer's own entry in this same list. setMemberItem combines that
 * role with the row's rank to set the kick button, the admin toggle and the role label. Taps on
 * the kick button and on the admin toggle go to the Callback with the row position.
 */
package com.zalteno.yudian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.lorlania.library.view.CircleImageView;
import com.lorlania.library.view.FilterButton;
import com.zalteno.yudian.R;
import com.zalteno.yudian.activity.ActivityClubDetail;
import com.zalteno.yudian.utills.ImageUtill;

import java.util.ArrayList;
import java.util.HashMap;

public class ClubDetailMenberListAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, String>> ListData;
    private Context context;
    /**
     * Shared by getView and setMemberItem: setMemberItem writes into whichever holder getView
     * assigned last, so it must only be called from getView after that assignment.
     */
    ViewHolder viewHolder = null;
    private Callback callback;
    /**
     * Built once from the constructor's context; getView reads the viewer's uid through it on
     * every bind.
     */
    private AQuery aq;

    public ClubDetailMenberListAdapter(ArrayList<HashMap<String, String>> listdata, Context context, Callback callback) {
        ListData = listdata;
        this.context = context;
        this.callback = callback;
        aq = new AQuery(context);
    }

    public int getCount() {
        return ListData == null ? 0 : ListData.size();
    }

    public Object getItem(int position) {
        return ListData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // A row is inflated and its child views cached only when there is none to recycle; the
        // holder is kept as the view's tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_clubdetail_member, null);
            viewHolder.btn_myclubs_tichu = (FilterButton) convertView.findViewById(R.id.btn_myclubs_tichu);
            viewHolder.civ_clubdetail_member_photo = (CircleImageView) convertView.findViewById(R.id.civ_clubdetail_member_photo);
            viewHolder.tv_clubdetail_member_nick = (TextView) convertView.findViewById(R.id.tv_clubdetail_member_nick);
            viewHolder.tv_clubdetail_member_level = (TextView) convertView.findViewById(R.id.tv_clubdetail_member_level);
            viewHolder.tv_clubdetail_setAdmin = (TextView) convertView.findViewById(R.id.tv_clubdetail_setAdmin);
            viewHolder.tv_clubdetail_member_creater = (TextView) convertView.findViewById(R.id.tv_clubdetail_member_creater);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final HashMap<String, String> map = ListData.get(position);
        // A missing or empty avatar falls back to the gray_line colour; nickname and level are
        // cleared when null, so a recycled row loses its old text.
        if (map.get("avatar") != null && !"".equals(map.get("avatar"))) {
            ImageUtill.loadCircleImageByURL(context, map.get("avatar"), viewHolder.civ_clubdetail_member_photo, 80, 80);
        } else {
            viewHolder.civ_clubdetail_member_photo.setImageResource(R.color.gray_line);
        }
        if (map.get("nickname") != null) {
            viewHolder.tv_clubdetail_member_nick.setText(map.get("nickname"));
        } else {
            viewHolder.tv_clubdetail_member_nick.setText("");
        }
        if (map.get("level") != null) {
            viewHolder.tv_clubdetail_member_level.setText(map.get("level"));
        } else {
            viewHolder.tv_clubdetail_member_level.setText("");
        }

        //创建者uid不为空 && 当前用户uid!=null
        if (!"".equals(ActivityClubDetail.clubCreaterUid) && aq.getString("uid") != null) {
            //判断是否是创建者
            if (aq.getString("uid").equals(ActivityClubDetail.clubCreaterUid)) {
                // The viewer is the creator, so the role is 1. If clubCreaterUid is empty or no
                // uid is stored, none of this block runs and setMemberItem is not called, so the
                // row keeps the action views from inflation or from its previous bind.
                setMemberItem(map, 1);
            } else {
                //不是创建者 ,判断是否是成员
                if (!"".equals(ActivityClubDetail.isClubMember)) {
                    // The viewer's rank comes from their own entry in ListData. The loop finds the
                    // row whose uid equals the viewer's uid, maps rank "1" to role 2 and "0" to
                    // role 3, and stops at the first match. This scan runs once for every row
                    // bound. If the viewer has no entry or has another rank, setMemberItem is not
                    // called for this row.
                    if ("true".equals(ActivityClubDetail.isClubMember)) {
                        //遍历data，看是否是管理员
                        for (int i = 0; i < getCount(); i++) {
                            if (aq.getString("uid").equals(ListData.get(i).get("uid"))) {
                                String rank = ListData.get(i).get("rank");
                                // A null rank becomes "", so the String switch cannot throw; ""
                                // matches no case.
                                switch (rank == null ? "" : rank) {
                                    case "1":
                                        //是管理
                                        setMemberItem(map, 2);
                                        break;
                                    case "0":
                                        //是成员
                                        setMemberItem(map, 3);
                                        break;
                                }
                                break;
                            }

                        }
                    }
                    //退出（不是成员）
                    if ("false".equals(ActivityClubDetail.isClubMember)) {
                        // A viewer who has left the club is treated as a plain member, role 3.
                        setMemberItem(map, 3);
                    }
                }
            }
        }
        // The toggle's tag, written by setMemberItem as "cancleAdmin" or "setAdmin" together with
        // its label, picks which callback runs.
        viewHolder.tv_clubdetail_setAdmin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String roleTag = (String) v.getTag();
                switch (roleTag) {
                    case "cancleAdmin":
                        callback.cancleAdmin(position);
                        break;
                    case "setAdmin":
                        callback.setAdmin(position);
                        break;
                }
            }
        });
        // Kick taps report the row position to the callback.
        viewHolder.btn_myclubs_tichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                callback.tichu(position);
            }
        });
        return convertView;
    }

	/*
     * 1：创建者
	 * 2：管理员
	 * 3：成员
	 */

    private void setMemberItem(HashMap<String, String> map, int tag) {
        // Does nothing when the row has no rank or a rank other than "2", "1" or "0", leaving the
        // views as they were. Example: when the viewer is the creator (tag 1) and the row's rank
        // is "0", the kick button and the "设为管理员" toggle show in app_blue with tag setAdmin, and a
        // tap then calls callback.setAdmin(position).
        if (map.get("rank") != null) {
            String rank = map.get("rank");
            switch (rank) {
                //创建者
                case "2":
                    // Rank "2" is the club creator: whatever the viewer's role, no actions show,
                    // only the "创建者" label.
                    viewHolder.btn_myclubs_tichu.setVisibility(View.GONE);
                    viewHolder.tv_clubdetail_setAdmin.setVisibility(View.GONE);
                    viewHolder.tv_clubdetail_member_creater
                            .setVisibility(View.VISIBLE);
                    viewHolder.tv_clubdetail_member_creater.setText("创建者");
                    break;
                //管理员
                case "1":
                    // Rank "1" is an admin. Only the creator (tag 1) may act on them, getting the
                    // kick button plus a gray_light_text toggle tagged cancleAdmin. Tags 2 and 3
                    // hide both and show the "管理员" label instead.
                    switch (tag) {
                        //我是创建者
                        case 1:
                            viewHolder.btn_myclubs_tichu.setVisibility(View.VISIBLE);
                            viewHolder.tv_clubdetail_setAdmin
                                    .setVisibility(View.VISIBLE);
                            viewHolder.tv_clubdetail_setAdmin
                                    .setText("撤销管理员");
                            viewHolder.tv_clubdetail_setAdmin.setTag("cancleAdmin");
                            viewHolder.tv_clubdetail_setAdmin.setTextColor(context.getResources().getColor(R.color.gray_light_text));
                            viewHolder.tv_clubdetail_member_creater
                                    .setVisibility(View.GONE);
                            break;
                        //我是管理员
                        case 2:

                            viewHolder.btn_myclubs_tichu.setVisibility(View.GONE);
                            viewHolder.tv_clubdetail_setAdmin.setVisibility(View.GONE);
                            viewHolder.tv_clubdetail_member_creater
                                    .setVisibility(View.VISIBLE);
                            viewHolder.tv_clubdetail_member_creater.setText("管理员");
                            break;
                        //我是成员
                        case 3:

                            viewHolder.btn_myclubs_tichu.setVisibility(View.GONE);
                            viewHolder.tv_clubdetail_setAdmin.setVisibility(View.GONE);
                            viewHolder.tv_clubdetail_member_creater
                                    .setVisibility(View.VISIBLE);
                            viewHolder.tv_clubdetail_member_creater.setText("管理员");
                            break;
                    }

                    break;
                //成员
                case "0":
                    // Rank "0" is a plain member: the creator gets kick and the setAdmin toggle,
                    // an admin (tag 2) gets kick only, and a member (tag 3) gets no action and no
                    // label.
                    switch (tag) {
                        //我是创建者
                        case 1:
                            viewHolder.btn_myclubs_tichu.setVisibility(View.VISIBLE);

                            viewHolder.tv_clubdetail_setAdmin
                                    .setVisibility(View.VISIBLE);
                            viewHolder.tv_clubdetail_setAdmin.setText("设为管理员");
                            viewHolder.tv_clubdetail_setAdmin.setTag("setAdmin");
                            viewHolder.tv_clubdetail_setAdmin.setTextColor(context.getResources().getColor(R.color.app_blue));
                            viewHolder.tv_clubdetail_member_creater.setVisibility(View.GONE);
                            break;
                        //我是管理者
                        case 2:
                            viewHolder.btn_myclubs_tichu.setVisibility(View.VISIBLE);
                            viewHolder.tv_clubdetail_setAdmin
                                    .setVisibility(View.GONE);
                            viewHolder.tv_clubdetail_member_creater
                                    .setVisibility(View.GONE);
                            break;
                        //我是成员
                        case 3:
                            viewHolder.btn_myclubs_tichu.setVisibility(View.GONE);
                            viewHolder.tv_clubdetail_setAdmin.setVisibility(View.GONE);
                            viewHolder.tv_clubdetail_member_creater
                                    .setVisibility(View.GONE);
                            break;
                    }

                    break;
            }


        }
    }

    class ViewHolder {
        TextView tv_clubdetail_member_creater;
        FilterButton btn_myclubs_tichu;
        CircleImageView civ_clubdetail_member_photo;
        TextView tv_clubdetail_member_nick;
        TextView tv_clubdetail_member_level;
        ImageView civ_fabutietiao_userphoto;
        TextView tv_clubdetail_setAdmin;

    }


    /**
     * The screen hosting the list implements this; each method receives the tapped row's position
     * in the list passed to the constructor.
     */
    public interface Callback {
        void tichu(int postion);

        void setAdmin(int postion);

        void cancleAdmin(int postion);

    }
}
