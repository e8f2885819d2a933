/*
 * Binds trip entries from a list into recycled list rows. Each row shows a shortened title, the
 * release time, the start day and text, the place, comment and read counts, and the poster's
 * nickname, age, gender background, badges and avatar. getView builds a holder of child views once
 * per inflated row and reuses it through the view tag. Taps on a row's content area or user area
 * go through a per-row listener to the callback given at construction, which receives the item at
 * that row's position. Avatars come from one shared downloader configured in the constructor.
 */
package com.elrirel.main.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.bitmap.AbImageDownloader;
import com.elrirel.entity.TripInfoEntity;
import com.elrirel.entity.TripUserEntity;
import com.elrirel.main.R;
import com.elrirel.utils.ImageHelper;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.List;

public class XTripAdapter extends ArrayAdapter<TripInfoEntity> {

	/**
	 * The same list reference is handed to the superclass, so getItem and the click listener read
	 * from one shared list.
	 */
	private List<TripInfoEntity> list;
	private Context context;
	private ListItemClickCallBack callback;
	private String bindinginfo;
	/**
	 * Overwritten on every getView call with the gender of the row being bound.
	 */
	private String genders;
	private AbImageDownloader mAbImageDownloader;

	public interface ListItemClickCallBack {
			void onContentAreaPressed(TripInfoEntity data);
			void onUserAreaPressed(TripInfoEntity data);
	}

	/**
	 * Captures the row position at bind time and dispatches on the clicked view's id; taps on
	 * views with any other id do nothing.
	 */
	private class ListItemClickListener implements View.OnClickListener {
		private int position;

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.tripUserLayout_n:
				callback.onUserAreaPressed(list.get(position));
				break;
			case R.id.tripContentLayout_n:
				callback.onContentAreaPressed(list.get(position));
				break;
			}
		}

		public ListItemClickListener(int pos) {
			position = pos;
		}

	}

	public XTripAdapter(Context context, List<TripInfoEntity> list, ListItemClickCallBack callback) {
		super(context, 0, list);
		this.list = list;
		this.context = context;
		this.callback = callback;
		// One downloader serves every row, so its 200x200 size and type settings apply to all
		// avatars.
		this.mAbImageDownloader = new AbImageDownloader(context);
		this.mAbImageDownloader.setWidth(200);
		this.mAbImageDownloader.setHeight(200);
		this.mAbImageDownloader.setType(1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		TripInfoEntity tripInfo = getItem(position);
		// A fresh row looks up all child views once and stores them as the tag; a recycled row
		// takes them back from the tag without searching again.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.elrirel_list_item, null);
			mHolder = new ViewHolder();
			mHolder.tripContentLayout = (RelativeLayout) convertView.findViewById(R.id.tripContentLayout_n);
			mHolder.tripUserLayout = (RelativeLayout) convertView.findViewById(R.id.tripUserLayout_n);
			mHolder.location_tip_layout = (LinearLayout) convertView.findViewById(R.id.location_tip_layout_n);
			mHolder.tripInfoTitle = (TextView) convertView.findViewById(R.id.trip_info_title_n);
			mHolder.tripInfoTime = (TextView) convertView.findViewById(R.id.trip_info_time_n);
			mHolder.tripInfoContent = (TextView) convertView.findViewById(R.id.trip_info_content_n);
			mHolder.tripInfoArea = (TextView) convertView.findViewById(R.id.trip_info_area_n);
			mHolder.tripInfoPhoto = (ImageView) convertView.findViewById(R.id.trip_info_photo_n);
			mHolder.tripInfoName = (TextView) convertView.findViewById(R.id.trip_info_name_n);
			mHolder.tripInfoReplay = (TextView) convertView.findViewById(R.id.trip_info_replay_n);
			mHolder.tripInfoReadcount = (TextView) convertView.findViewById(R.id.trip_info_read_count_n);
			mHolder.tripInfoFollowIcon = (ImageView) convertView.findViewById(R.id.trip_info_is_image_n);
			mHolder.tripInfoGenderBg = (RelativeLayout) convertView.findViewById(R.id.trip_info_genderage_bg_n);
			mHolder.age = (TextView) convertView.findViewById(R.id.trip_info_age_n);
			mHolder.isHost = (ImageView) convertView.findViewById(R.id.ishost_n);
			mHolder.isidentified = (ImageView) convertView.findViewById(R.id.isidentified_n);
			mHolder.issina = (ImageView) convertView.findViewById(R.id.issina_n);
			

			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		// Listeners are set again on every bind, because a recycled row would otherwise still
		// report the position it was first built for.
		mHolder.tripContentLayout.setOnClickListener(new ListItemClickListener(position));
		mHolder.tripUserLayout.setOnClickListener(new ListItemClickListener(position));
		// When the item is null, only the listeners are updated, and a recycled row keeps the
		// content it last showed.
		if (tripInfo != null) {
			String title = tripInfo.getTitle();
			String text = tripInfo.getText();
			String startDay = tripInfo.getStartDay();
			String imageUrl = tripInfo.getImageUrl();
			long releaseTime1 = tripInfo.getReleaseTimel();
			String placeName = tripInfo.getPlaceName();
			int commentCount = tripInfo.getCommentCount();
			int readcount = tripInfo.getreadcount();
			TripUserEntity tripUser = tripInfo.getUser();
			// Only an empty string hides the follow icon; any other value, including null, shows
			// it.
			if ("".equals(imageUrl))
				mHolder.tripInfoFollowIcon.setVisibility(View.INVISIBLE);
			else mHolder.tripInfoFollowIcon.setVisibility(View.VISIBLE);
			
			if (title!=null)
			{
				// A title longer than 16 characters is cut to its first 16 plus "...", so a
				// 20-character title displays as 19 characters.
				if (title.length()>16)
				{
					String temptitle="";
					char[] tempchar = title.toCharArray();
					for (int i=0;i<16;i++)
					{
						temptitle+=tempchar[i];
					}
					temptitle+="...";
					mHolder.tripInfoTitle.setText(temptitle);
				}
				else
				{
					mHolder.tripInfoTitle.setText(title);
				}
			}
			else mHolder.tripInfoTitle.setText("");
			// The stored time is multiplied by 1000 before formatting, so a stored value of 90 is
			// passed on as 90000.
			mHolder.tripInfoTime.setText(JBYUtilsImpl.getInstance().getDisplayTime(releaseTime1 * 1000l));
			mHolder.tripInfoContent.setText(startDay + " 出发" + " | " + text);		
			// A null or empty place name hides the whole location block rather than showing an
			// empty label.
			if(TextUtils.isEmpty(placeName)){
				mHolder.location_tip_layout.setVisibility(View.GONE);
			}else{
				mHolder.location_tip_layout.setVisibility(View.VISIBLE);
				mHolder.tripInfoArea.setText(placeName);
			}
			
			mHolder.tripInfoReplay.setText(" " + commentCount);
			mHolder.tripInfoReadcount.setText(" " + readcount);
			if (tripUser.getNick_name()!=null)
			{
				// Nicknames follow the same rule with a limit of 10: an 11-character name becomes
				// its first 10 characters plus "...".
				if (tripUser.getNick_name().length()>10)
				{
					String name="";
					char[] tempchar = tripUser.getNick_name().toCharArray();
					for (int i=0;i<10;i++)
					{
						name+=tempchar[i];
					}
					name+="...";
					mHolder.tripInfoName.setText(name);
				}
				else
				{
					mHolder.tripInfoName.setText(tripUser.getNick_name());
				}
			}
			else mHolder.tripInfoName.setText("");
			
			// The badge is reset first, because a recycled row may still show it for an earlier
			// user; only the value 1 shows it.
			mHolder.isHost.setVisibility(View.INVISIBLE);
			if (tripUser.getisHost()!=0)
			{
				if (tripUser.getisHost()==1)
				{
					mHolder.isHost.setVisibility(View.VISIBLE);
					mHolder.isHost.setImageResource(R.drawable.ishost);
				}
				else mHolder.isHost.setVisibility(View.INVISIBLE);
			}

			// Reset for the same reason; only an identified value of 1 shows the badge.
			mHolder.isidentified.setVisibility(View.INVISIBLE);
			if (tripUser.getisIdentified()!=0)
			{
				if (tripUser.getisIdentified()==1)
				{
					mHolder.isidentified.setVisibility(View.VISIBLE);
					mHolder.isidentified.setImageResource(R.drawable.isidentified);
				}
				else mHolder.isidentified.setVisibility(View.INVISIBLE);
			}
			int tempage = tripUser.getage();
			mHolder.age.setText(""+tempage);
			genders = tripUser.getGender();
			// Any gender other than "m" gets the female background.
			if( genders.equals("m") )
				mHolder.tripInfoGenderBg.setBackgroundResource(R.drawable.tripmale);
			else 
				mHolder.tripInfoGenderBg.setBackgroundResource(R.drawable.tripfemale);
			
			// Only the first binding's account type is checked; type 1 shows the icon, and a null
			// or empty binding list leaves it hidden.
			mHolder.issina.setVisibility(View.INVISIBLE);
			if(tripUser.getbindings()!=null && !tripUser.getbindings().isEmpty()){
				int bind = tripUser.getbindings().get(0).getaccounttype();
				if (bind==0)
				{
					mHolder.issina.setVisibility(View.INVISIBLE);
				}
				else
				{
					if (bind==1)
					{
						mHolder.issina.setVisibility(View.VISIBLE);
						mHolder.issina.setImageResource(R.drawable.trip_list_item_weibo);
					}
					else mHolder.issina.setVisibility(View.INVISIBLE);
				}
			}

			String photoUrl = tripInfo.getUser().getProfile_image_url();
			// With no profile URL, the bundled default icon is decoded and rounded on the spot;
			// otherwise the downloader loads the URL into the row's photo view.
			if (photoUrl == null || "".equals(photoUrl)) {
				Bitmap mBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_user_icon);
				mHolder.tripInfoPhoto.setImageBitmap(ImageHelper.getRoundedCornerBitmap(mBitmap));
			} else {
				// The loading indicator is looked up inside this row, so each download shows
				// progress in its own row.
				mAbImageDownloader.setLoadingView(convertView.findViewById(R.id.progressBar));
				mAbImageDownloader.display(mHolder.tripInfoPhoto, photoUrl);
			}

		}
		return convertView;
	}

	/**
	 * Holds one row's child views so that binding avoids repeated findViewById calls.
	 */
	public class ViewHolder {
		private RelativeLayout tripContentLayout;
		private RelativeLayout tripUserLayout;
		private LinearLayout location_tip_layout;
		private TextView tripInfoTitle;
		private TextView tripInfoTime;
		private TextView tripInfoContent;
		private TextView tripInfoArea;
		private RelativeLayout tripInfoGenderBg;
		private ImageView tripInfoPhoto;
		private TextView tripInfoName;
		private ImageView issina;
		private ImageView bindinginfo;
		private TextView age;
		private TextView tripInfoReplay;
		private TextView tripInfoFollow;
		private TextView tripInfoReadcount;
		private ImageView tripInfoFollowIcon;
		private ImageView tripInfoImg;
		private ImageView isHost;
		private ImageView isidentified;
	}

}
