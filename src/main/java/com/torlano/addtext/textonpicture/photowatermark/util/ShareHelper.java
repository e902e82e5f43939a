/*
 * Routes a share request to a social network. share stores the text and link in static fields,
 * then opens a share activity for codes 3 and 5 or the Twitter flow for code 4. Each route logs an
 * analytics event. buildShareText turns the stored text, plus an optional Play Store link, into
 * the message body. The static fields are shared by every caller, so the latest share call decides
 * what buildShareText reads.
 */
package com.torlano.addtext.textonpicture.photowatermark.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.torlano.addtext.textonpicture.photowatermark.R;
import com.torlano.addtext.textonpicture.photowatermark.analytics.event.EventTracker;
import com.torlano.addtext.textonpicture.photowatermark.component.FacebookShareActivity;
import com.torlano.addtext.textonpicture.photowatermark.component.GooglePlusShareActivity;
import com.torlano.addtext.textonpicture.photowatermark.component.TwitterShareActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class ShareHelper {

	public static String shareText;
	public static String shareLink;

	public static String buildShareText(Context context,
			boolean withShareLink) {
		// With text "Hi" and the link requested, the result is share_start + "Hi\n" +
		// share_content + "\n" + store URL + "\n"; a null shareText drops the first part.
		StringBuffer sb = new StringBuffer();
		if (shareText != null) {
			sb.append(context.getString(R.string.share_start)).append(shareText)
					.append("\n");
		}
		if (withShareLink) {
			sb.append(context.getString(R.string.share_content)).append(
					"\n"+ StringUtils.getShareUrl(context)).append("\n");
		}
		return sb.toString();
	}

	public static String encodeUrl(String str) {
		try {
			// Form-encodes for a URL query, so spaces become '+'; UTF-8 is a standard charset on
			// every Java platform, so the catch is not expected to run.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("URLEncoder.encode() failed for " + str);
		}
	}

	private static void shareToFacebook(Context context) {
		Intent intent = new Intent(context, FacebookShareActivity.class);
		// NEW_TASK lets the activity start from a non-Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		trackShare("通过Facebook分享", context);
	}

	public static void share(Context context, int shareTo, String text,
			String link) {
		shareText = text;
		shareLink = link;
		// Codes other than 3, 4 and 5 only update the stored text and link.
		switch (shareTo) {
		case 3:
			shareToFacebook(context);
			break;
		case 4:
			shareToTwitter(context);
			break;
		case 5:
			shareToGooglePlus(context);
			break;

		}
	}

	private static void trackShare(String platform, Context context) {
		EventTracker analytics = new EventTracker(context);
		analytics.trackEvent("分享", "分享", platform);
	}

	private static void shareToGooglePlus(Context context) {
		Intent intent = new Intent(context, GooglePlusShareActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		trackShare("通过google+分享", context);
	}

	private static void shareToTwitter(Context context) {
		boolean found = false;
		String tweetText = buildShareText(context, true);
		try {
			Intent share = new Intent(Intent.ACTION_SEND);
			share.setType("text/plain");

			// See if official Twitter app is found
			PackageManager pm = context.getPackageManager();
			List<ResolveInfo> matches = pm.queryIntentActivities(share,
					PackageManager.MATCH_DEFAULT_ONLY);
			// Package names are compared in lower case; the first match becomes the explicit
			// target, so no chooser is shown.
			for (ResolveInfo info : matches) {
				if (info.activityInfo.packageName.toLowerCase().equals(
						"com.twitter.android")) {
					share.setClassName(info.activityInfo.packageName,
							info.activityInfo.name);
					found = true;
					break;
				}
			}

			if (found) {
				share.putExtra(Intent.EXTRA_TEXT, tweetText);
				context.startActivity(share);
			} else {
				// Without the app, the web intent takes the store URL as its own parameter, so the
				// text is rebuilt without the link and share_content is appended.
				tweetText = buildShareText(context, false);
				tweetText += context.getString(R.string.share_content);
				String url = String
						.format("https://twitter.com/intent/tweet?url=%s&text=%s",
								encodeUrl(StringUtils.getShareUrl(context)), encodeUrl(tweetText));
				Intent intent=new Intent(context,TwitterShareActivity.class);
				intent.putExtra("SHARE_URL", url);
				if (context instanceof FragmentActivity) {
					((FragmentActivity) context).startActivity(intent);
				} else {
					context.startActivity(intent);
				}
			}
		} catch (final ActivityNotFoundException e) {
			// if not install,launch the web browser
			e.printStackTrace();
			// Reached if no activity handles the intent; the browser URL carries only text, which
			// holds whichever version was built before the failure.
			String url = String.format(
					"https://twitter.com/intent/tweet?text=%s",
					encodeUrl(tweetText));
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			context.startActivity(intent);
		}
		trackShare("通过Twitter分享", context);
	}
}
