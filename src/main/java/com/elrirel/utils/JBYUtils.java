/*
 * Declares the client's shared helpers and one method per server call, leaving the bodies to a
 * subclass. Most methods take an endpoint URL and a map of request parameters and return a String.
 */
package com.elrirel.utils;

import android.content.Context;
import android.widget.TabWidget;

import com.elrirel.entity.AlbumEntity;
import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.entity.RegisterEntity;
import com.elrirel.entity.TripInfoEntity_P;
import com.elrirel.entity.UpdateUserEntity;

import java.util.List;
import java.util.Map;

/**
 * 客户端公用方法与服务器接口, 实现见JBYUtilsImpl。
 */
public abstract class JBYUtils {
	/**
	 * The first three are device and UI helpers with no URL; removeTabBottomLine changes a
	 * TabWidget and returns nothing, and isNetworkAvailable returns a boolean.
	 */
	public abstract void removeTabBottomLine(TabWidget tabwidget);
	public abstract boolean isNetworkAvailable(Context context);
	public abstract String getUDID(Context context);
	/**
	 * From here on, the usual shape is an endpoint URL plus a parameter map in and a String out.
	 */
	public abstract String systemRegister(String url, Map<String, String> params);
	public abstract String userLogin(String url, Map<String, String> params);
	/**
	 * userRegister takes only a RegisterEntity, with no url parameter.
	 */
	public abstract String userRegister(RegisterEntity param);
	public abstract String getLatestTripInfo(String url, Map<String, String> params);
	public abstract String getMyTripInfo(String url, Map<String, String> params);
	/**
	 * analyLatestTripInfo takes a string instead of a URL and returns a TripInfoEntity_P, so it
	 * can be given the String that getLatestTripInfo returns.
	 */
	public abstract TripInfoEntity_P analyLatestTripInfo(String jsonStr);
	public abstract String getTripInfoReplay(String url, Map<String, String> params);
	public abstract String getTripInfoMembers(String url, Map<String, String> params);
	public abstract String getOtherInfo(String url, Map<String, String> params);
	public abstract String getAlbum(String url, Map<String, String> params);
	public abstract String createFriendShips(String url, Map<String, String> params);
	public abstract String destroyFriendShips(String url, Map<String, String> params);
	public abstract String sendComment(String url, Map<String, String> params);
	public abstract String createFavorites(String url, Map<String, String> params);
	public abstract String getFavorites(String url, Map<String, String> params);
	public abstract String reportTripInfo(String url, Map<String, String> params);
	public abstract String getMeInfo(String url, Map<String, String> param);
	public abstract String deleteFavorites(String url, Map<String, String> params);
	public abstract String deleteComment(String url, Map<String, String> params);
	public abstract String searchUsers(String url, Map<String, String> params);
	public abstract String getFriendShipsList(String url, Map<String, String> params);
	public abstract String getFavoritesList(String url, Map<String, String> params);
	/**
	 * These two album methods return void, so no reply reaches the caller; delImageFromAlbum takes
	 * its second argument as one String, and addImageToAlbum takes a list of AlbumEntity.
	 */
	public abstract void delImageFromAlbum(String url, String sidstr);
	public abstract void addImageToAlbum(String url, List<AlbumEntity> list);
	/**
	 * updateUserInfo, and later publishTripInfo, take an entity object in place of a parameter
	 * map.
	 */
	public abstract String updateUserInfo(String url, UpdateUserEntity param);
	public abstract String setHeadFromAlbum(String url, Map<String, String> params);
	public abstract String getAllComments(String url, Map<String, String> params);
	public abstract String getAllMessageUsers(String url, Map<String, String> params);
	public abstract String getAllNotices(String url, Map<String, String> params);
	public abstract String getUserStatusUpdate(String url, Map<String, String> params);
	public abstract String delOneNotice(String url, Map<String, String> params);
	public abstract String sendAnMessage(String url, Map<String, String> params);
	public abstract String getMessageList(String url, Map<String, String> params);
	public abstract String deleteMessageItem(String url, Map<String, String> params);
	public abstract String getRecommendAppList(String url, Map<String, String> params);
	public abstract String systemVersionCheck(String url, Map<String, String> params);
	public abstract String publishTripInfo(String url, PublishTripInfoEntity param);
	public abstract String getFavoriteTripInfo(String url, Map<String, String> params);
	public abstract String getUserTripInfo(String url, Map<String, String> params);
	public abstract String changePassword(String url, Map<String, String> params);
	public abstract String logout(String url, Map<String, String> params);
	public abstract String getTripInfoDetail(String url, Map<String, String> params);
	public abstract String deleteAllMessages(String url, Map<String, String> params);
	public abstract String searchTripInfo(String url, Map<String, String> params);
	public abstract String delMyTripInfo(String url, Map<String, String> params);
	public abstract String systemDeviceUpdate(String url, Map<String, String> params);
}
