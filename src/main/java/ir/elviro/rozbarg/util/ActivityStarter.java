/*
 * Turns app paths and links into screen launches: the helpers start detail activities with an "id"
 * extra, while startActivity routes a path by the first keyword it contains and otherwise opens it
 * as a web URL. That fallback and openURL share the same steps: make the link absolute, aim a view
 * intent at Chrome, and retry without a package if Chrome cannot take it.
 */
package ir.elviro.rozbarg.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import ir.elviro.rozbarg.new_ui.view_model.detail.chennel.ChannelDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.fish.FishDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.koshk.KoshkDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.detail.naghare.NaghareDetailActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.menu.message_box.MessageBoxActivity;
import ir.elviro.rozbarg.new_ui.view_model.home.pages.news.NewsDetailActivity;

public class ActivityStarter {

    /**
     * A color of 0 adds no "color" extra at all, so the receiving screen sees the key as absent
     * rather than as zero.
     */
    public static void goToFishDetail(Context context, String path, int color) {
        Intent intent = new Intent(context, FishDetailActivity.class);
        intent.putExtra("id", path);
        if (color != 0)
            intent.putExtra("color", color);
        context.startActivity(intent);
    }
    public static void goToKoshkDetail(Context context, String path) {
        Intent intent = new Intent(context, KoshkDetailActivity.class);
        intent.putExtra("id", path);
        context.startActivity(intent);
    }
    public static void startActivity(Context context,String pathAndQuery){

        // id is the last path segment up to the first underscore
        String substring = pathAndQuery.substring(pathAndQuery.lastIndexOf("/") + 1);
        String id = substring.split("_")[0];
        // Keywords are tested in this order and the first match wins, so a path containing both
        // "subject" and "live" opens the fish detail.
        if (pathAndQuery.contains("subject")){
            //go to fish
            Intent intent = new Intent(context,FishDetailActivity.class);
            intent.putExtra("id",id);
            context.startActivity(intent);

        }else if (pathAndQuery.contains("palace")){
            //go to koshk
            Intent intent = new Intent(context,KoshkDetailActivity.class);
            intent.putExtra("id",id);
            context.startActivity(intent);
        }else if (pathAndQuery.contains("podcast")){
            //go to channel
            Intent intent = new Intent(context,ChannelDetailActivity.class);
            intent.putExtra("id",id);
            context.startActivity(intent);
        }else if (pathAndQuery.contains("live")){
            Intent intent = new Intent(context, NaghareDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }else if (pathAndQuery.contains("inbox")){
            //go to inbox
            Intent intent = new Intent(context, MessageBoxActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }
        else if (pathAndQuery.contains("notification")){
            //go to details of message
            Intent intent = new Intent(context, NewsDetailActivity.class);
            intent.putExtra("id", id);
            context.startActivity(intent);
        }



        else {

            String url = pathAndQuery;
            if (!pathAndQuery.startsWith("http")) {
                String hostName = "https://site.example";
                url = hostName + (pathAndQuery.startsWith("/") ? "" : "/") + pathAndQuery;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the view intent start from a context that is not an Activity, such as
            // the application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // Pinning the package sends the link straight to Chrome instead of letting the system
            // pick a handler.
            intent.setPackage("com.android.chrome");
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                // Chrome browser presumably not installed so allow user to choose instead
                intent.setPackage(null);
                // If no installed app can view the URL, this second call's
                // ActivityNotFoundException propagates to the caller.
                context.startActivity(intent);
            }
        }
    }

    // opens url in Chrome browser
    public static void openURL(Context context, String pathAndQuery) {

        // Runs the same steps as the web fallback in startActivity but skips the keyword routing,
        // so every path opens as a web page.
        String url = pathAndQuery;
        if (!pathAndQuery.startsWith("http")) {
            String hostName = "https://site.example";
            url = hostName + (pathAndQuery.startsWith("/") ? "" : "/") + pathAndQuery;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.chrome");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // Chrome browser presumably not installed so allow user to choose instead
            intent.setPackage(null);
            context.startActivity(intent);
        }
    }
}
