/*
 * Backs a list view of stored user accounts, building each row in code as a white RelativeLayout
 * with an account-type icon, the account email and a delete button, and reusing rows through a
 * ViewHolder kept in the view tag. getView picks the icon from the user's type code and wires the
 * delete button to a confirmation dialog. Confirming removes the user from UserDBManager and from
 * the list, then tells Navigate how to redraw: a full window rebuild when no accounts remain,
 * otherwise a new current account if the deleted one was current, then an account-layout
 * invalidation.
 */
package com.bravalio.platform.android.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravalio.platform.android.Constant;
import com.bravalio.platform.android.Navigate;
import com.bravalio.platform.android.model.XinydUser;
import com.bravalio.platform.android.utility.UserDBManager;
import com.bravalio.platform.android.utility.XinydDebug;
import com.bravalio.platform.android.utility.XinydUtils;
import com.bravalio.platform.android.utility.XinydUtils.OnLoadImageListener;

import java.util.List;

public class AccountAdapter extends BaseAdapter {
	private static final String TAG="AccountAdapter";
	/**
	 * Holds the four child views of a built row so a recycled row is rebound without being
	 * rebuilt.
	 */
	protected class ViewHolder {
		RelativeLayout layout;
		TextView textView;
		ImageView imageView;
		ImageButton delete_account;
		
	}
	private List<XinydUser> mList;//用户信息的list
	private Context context;
	private Navigate navigate;

	/**
	 * The list is kept by reference, so deletions and refresh change the caller's list as well.
	 */
	public AccountAdapter(Context pContext, List<XinydUser> list, Navigate navigate) {
		this.mList = list;
		this.context = pContext;
		this.navigate = navigate;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int pos, View view, ViewGroup arg2) {
		ViewHolder viewHolder;
		// A new row is built only when the list view offers no recycled view; otherwise the holder
		// stored in its tag is reused.
		if(null == view) {
			RelativeLayout rl = new RelativeLayout(context);
			ImageView iv = new ImageView(context);
			// Ids 1, 2 and 3 are the anchors for the text view's RIGHT_OF and LEFT_OF rules below,
			// so they must stay distinct and match those rules.
			iv.setId(1);
			TextView tv = new TextView(context);
			tv.setId(2);
			ImageButton ib = new ImageButton(context);
			ib.setId(3);

			// Set relativeLayout layout
			rl.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, XinydUtils.dip2px(context, 30)));
			rl.setGravity(Gravity.CENTER);
			rl.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS); //防止子view抢夺焦点
			rl.setBackgroundColor(Color.WHITE);

			// Set icon_view layout
			RelativeLayout.LayoutParams iv_params = new RelativeLayout.LayoutParams(
					XinydUtils.dip2px(context, 25), XinydUtils.dip2px(context, 25));
			// Margins are raw pixels, while the sizes above go through dip2px.
			iv_params.setMargins(8, 0, 0, 0);
			iv_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			iv_params.addRule(RelativeLayout.CENTER_VERTICAL);
			iv.setLayoutParams(iv_params);
			iv.setScaleType(ScaleType.FIT_XY);
			// This starting icon is replaced per position below for type codes 0 to 5; for any
			// other code a recycled row keeps whatever icon it last showed.
			iv.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("facebook", "drawable", Constant.resPackageName)));
			

			// Set text layout
			RelativeLayout.LayoutParams tv_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv_params.addRule(RelativeLayout.CENTER_VERTICAL);
			// Together these two rules stretch the email between the icon and the delete button.
			tv_params.addRule(RelativeLayout.LEFT_OF, 3);
			tv_params.addRule(RelativeLayout.RIGHT_OF, 1);
			tv.setGravity(Gravity.CENTER);
			tv.setSingleLine(true);
			tv.setTextSize(15);
			tv.setTextColor(Color.rgb(0, 0, 0));
			tv.setLayoutParams(tv_params);
			
			// Set imagebut layout
			RelativeLayout.LayoutParams imageButton_params = new RelativeLayout.LayoutParams(
					XinydUtils.dip2px(context, 20), XinydUtils.dip2px(context, 20));
			imageButton_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			imageButton_params.addRule(RelativeLayout.CENTER_VERTICAL);
			imageButton_params.setMargins(0, 0, 8, 0);
			ib.setLayoutParams(imageButton_params);
			ib.setScaleType(ScaleType.FIT_XY);
			ib.setBackgroundColor(Color.TRANSPARENT);
			// The delete icon is set as the background, replacing the transparent color set just
			// above.
			ib.setBackgroundDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("delete", "drawable", Constant.resPackageName)));
			
			rl.addView(iv);
			rl.addView(tv);
			rl.addView(ib);
			view = rl;
			viewHolder = new ViewHolder();
			viewHolder.layout = rl;
			viewHolder.textView = tv;
			viewHolder.imageView = iv;
			viewHolder.delete_account = ib;
			view.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// Types 0 and 3 both start with the same drawable; type 3 then swaps in an icon loaded
		// through getGameIcon.
		int tp_type = mList.get(pos).getUserType();//获取用户type
		if (tp_type == 0) {
			//匿名
			viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("anony", "drawable", Constant.resPackageName)));
			
		} else if (tp_type == 1) {
			//facebook
			viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("facebook", "drawable", Constant.resPackageName)));
			
		} else if (tp_type == 2) {
			//google
			viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("google", "drawable", Constant.resPackageName)));
		}else if (tp_type == 3) {
			viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("anony", "drawable", Constant.resPackageName)));
			//在线设置头像
			final ImageView iv = viewHolder.imageView;
			XinydUtils.getGameIcon(new OnLoadImageListener() {
				
				@Override
				public void onLoadImage(Drawable drawable, String errorMsg) {
					if (drawable != null && iv != null) {
						XinydDebug.log(TAG, "设置头像图片icon", 1);
						iv.setImageDrawable(drawable);
					}
				}
			});
			
		} else if (tp_type == 4) {
			//weibo
			viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("wb", "drawable", Constant.resPackageName)));
			
		} else if (tp_type == 5) {
			//weixin
			viewHolder.imageView.setImageDrawable(context.getResources().getDrawable(
					context.getResources().getIdentifier("wx", "drawable", Constant.resPackageName)));
			
		}
		
		String email = mList.get(pos).getEmail();//获取用户email
		viewHolder.textView.setText(email);

		// The listener is replaced on every bind so it captures the position this row currently
		// shows.
		viewHolder.delete_account.setOnClickListener(new OnClickListener() {
			
			
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context)
					.setTitle(XinydUtils.getWords("title"))
					.setMessage(XinydUtils.getWords("message"))
					.setPositiveButton(XinydUtils.getWords("ok"), new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Deleting the account held in Constant.CURRENT_USER needs a
							// replacement account chosen, unlike deleting any other.
							if (mList.get(pos).getUserId().equals(Constant.CURRENT_USER.getUserId())) {
								//删除的是当前账号
								XinydDebug.log(TAG, "第一种删除", 1);
								UserDBManager.deleteUser(context, mList.get(pos).getUserId());
								
								// Removal is by index, so afterwards index pos holds the account
								// that followed the deleted one, if any.
								mList.remove(pos);
								if (mList.isEmpty()) {
									//账号全删了 需要强制绘制窗口 清除当前账号
									Constant.CURRENT_USER.getSession().clearSession();
									Constant.CURRENT_USER = new XinydUser();
									XinydDebug.log(TAG, "强制重绘navigate", 1);
									navigate.clearSelectedUser();
									navigate.clearWindow();
									navigate.showWindow(true);
									
								} else {
									// Example: with three accounts and the current one at pos 2,
									// the size drops to 2, which equals pos, so index 1 becomes
									// current; deleting pos 0 instead makes the former index 1,
									// now index 0, current.
									if (pos==mList.size()) {//选中为最后一个数据时
										XinydUser user = mList.get(pos-1);
										XinydDebug.log(TAG, "删除email:"+user.getEmail(), 1);
										navigate.delete_current_account(user);
										
									} else {
										XinydUser user = mList.get(pos);
										XinydDebug.log(TAG, "删除email:"+user.getEmail(), 1);
										navigate.delete_current_account(user);
									}
									navigate.invalidateAccountLayout();
								}
							} else {
								//删除的不是当前账号
								//从数据库删除当前行
								XinydDebug.log(TAG, "第二种删除", 1);
								// CURRENT_USER is left untouched here, because the deleted account
								// is a different one.
								UserDBManager.deleteUser(context, mList.get(pos).getUserId());
								
								mList.remove(pos);
								if (mList.isEmpty()) {
									//账号全删了 强制重绘窗口
									XinydDebug.log(TAG, "强制重绘navigate", 1);
									navigate.clearWindow();
									navigate.showWindow(true);
								} else {
									navigate.invalidateAccountLayout();
								}
								
							}
							// Runs after every branch so the list view re-reads getCount and the
							// shortened list.
							AccountAdapter.this.notifyDataSetChanged();
							dialog.dismiss();
						}
					})
					.setNegativeButton(XinydUtils.getWords("cancel"), new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					})
					.setCancelable(false)
					.show();
			}
		});
		return view;
	}
	/**
	 * Only delegates to BaseAdapter.
	 */
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return super.getDropDownView(position, convertView, parent);
	}
	/**
	 * Replaces the contents in place, so the list instance shared with the caller stays the same.
	 */
	public void refresh(List<XinydUser> l) {
		mList.clear();
		mList.addAll(l);
		notifyDataSetChanged();
	}

}
