/*
 * Preference screen activity whose onCreate reads every key of the "Prefs" file into locals, each
 * with its default, inside one try block. The defaults for display, notification and polling
 * settings match those used when PmDay and PmService read the same keys, so this screen and those
 * classes agree when a key has never been written. No values are written back here.
 */
package com.Galnelin.payamakdoon;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

public class Prefs extends PreferenceActivity {





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt, getString and getBoolean throw ClassCastException when a key holds another type;
        // the catch covers that, and keys after the failing one are not read.
        try {
            // Mode 0 is Context.MODE_PRIVATE, the same "Prefs" file PmDay and PmService open.
            SharedPreferences prefs = getSharedPreferences("Prefs", 0);

            // Same defaults as PmDay.doFoundFont: font name "G.sansl", size 14 and spacing 12.
            String font = prefs.getString("font", "G.sansl");
            int size = prefs.getInt("size", 14);
            int fasele = prefs.getInt("fasele", 12);
            boolean viewpic = prefs.getBoolean("viewpic", true);
            boolean viewcolor = prefs.getBoolean("viewcolor", false);
            boolean list = prefs.getBoolean("refreshlist", true);
            // "walk" defaults to true here as it does in PmDay.doFoundFont.
            boolean keep = prefs.getBoolean("walk", true);
            boolean ding = prefs.getBoolean("ding", false);
            boolean dayfal = prefs.getBoolean("dayfal", false);
            int hour = prefs.getInt("hour", 10);
            int min = prefs.getInt("min", 0);
            // Year, month and day default to 0 when no value has been stored.
            int year = prefs.getInt("year", 0);
            int mounth = prefs.getInt("mounth", 0);
            int day = prefs.getInt("day", 0);

            int ted = prefs.getInt("ted", 15);
            boolean ckb1 = prefs.getBoolean("ckb1", true);
            boolean ckb2 = prefs.getBoolean("ckb2", true);
            boolean ckb3 = prefs.getBoolean("ckb3", true);
            boolean ckb4 = prefs.getBoolean("ckb4", false);
            boolean ckb5 = prefs.getBoolean("ckb5", false);

            // sound vibrate and light
            boolean sound = prefs.getBoolean("ns1", true);
            boolean vibrate = prefs.getBoolean("ns2", false);
            boolean light = prefs.getBoolean("ns3", false);
            // "tn0" defaults to true and the other categories to false, as in PmService.alarmuser,
            // which also forces "tn0" on when every category is off.
            boolean all = prefs.getBoolean("tn0", true);
            boolean khososi = prefs.getBoolean("tn1", false);
            boolean comment = prefs.getBoolean("tn2", false);
            boolean ommomi = prefs.getBoolean("tn3", false);
            boolean khatab = prefs.getBoolean("tn4", false);
            boolean etc = prefs.getBoolean("tn5", false);
            // "notiset" on and a 5 minute "notitime" are the defaults PmService uses to decide
            // whether and how often to poll.
            boolean notiset = prefs.getBoolean("notiset", true);
            int notitima = prefs.getInt("notitime", 5);
            int first = prefs.getInt("first", 0);
            int permission = prefs.getInt("permission", 0);
            int firstver2 = prefs.getInt("firstver2", 0);
            int firstyear = prefs.getInt("firstyear", 0);
            String noticont = prefs.getString("noticont", "1");

            // These string keys default to a single space here; PmService reads "bbb", "ccc" and
            // "eee" with an empty default, and a default is only used when the key is absent.
            String bbb = prefs.getString("bbb", " ");
            String aaa = prefs.getString("aaa", " ");
            String eee = prefs.getString("eee", " ");
            String ccc = prefs.getString("ccc", " ");
            String ggg = prefs.getString("ggg", " ");
            String hhh = prefs.getString("hhh", " ");
            String fff = prefs.getString("fff", " ");
            String ddd = prefs.getString("ddd", " ");
            // The counters from "iii" to "mmm" and the colour keys default to 0 while unset.
            int iii = prefs.getInt("iii", 0);
            int jjj = prefs.getInt("jjj", 0);
            int kkk = prefs.getInt("kkk", 0);
            int lll = prefs.getInt("lll", 0);
            int mmm = prefs.getInt("mmm", 0);
            int cbox = prefs.getInt("colorbox", 0);
            int caction = prefs.getInt("caction", 0);
            int ctxt = prefs.getInt("colortxt", 0);
            int sco = prefs.getInt("sco", 0);
            String nnn = prefs.getString("nnn", " ");
            String ooo = prefs.getString("ooo", " ");
            String ppp = prefs.getString("ppp", " ");

            // The "last…" keys default to an empty string when nothing has been stored yet.
            String lastviewnew = prefs.getString("lastviewnew", "");
            String lastviewmy = prefs.getString("lastviewmy", "");
            String lastviewst = prefs.getString("lastviewst", "");
            String lastviewmyst = prefs.getString("lastviewmyst", "");
            String lastviewme = prefs.getString("lastviewme", "");
            String lastalarm = prefs.getString("lastalarm", "");
            String lastBestdaypm = prefs.getString("lastBestdaypm", "");
            String lastBestweekpm = prefs.getString("lastBestweekpm", "");
            String lastBestmounthpm = prefs.getString("lastBestmounthpm", "");
            String lastBestfirstpm = prefs.getString("lastBestfirstpm", "");

            String lastBestnewpm = prefs.getString("lastBestnewpm", "");
            String lastBestnewuserpm = prefs.getString("lastBestnewuserpm", "");
            String lastBestolduserpm = prefs.getString("lastBestolduserpm", "");
            String lastBestactiveuserpm = prefs.getString("lastBestactiveuserpm", "");

            String lastMypm = prefs.getString("lastMypm", "");
            String lastdaypm = prefs.getString("lastdaypm", "");
            String lastold = prefs.getString("lastold", "");
            String lastactive = prefs.getString("lastactive", "");
            String lastnew = prefs.getString("lastnew", "");
            String lastvije = prefs.getString("lastvije", "");
            String titlevije = prefs.getString("titlevije", "");
            String aksvije = prefs.getString("aksvije", "");
            String linkvije = prefs.getString("linkvije", "");
            String hashtag = prefs.getString("hashtag", "");
            int useridvije = prefs.getInt("useridvije", 0);
            String usernamevije = prefs.getString("usernamevije", "");
            String imageuservije = prefs.getString("imageuservije", "");
            int fontuservije = prefs.getInt("fontuservije", 0);
            int cboxvije = prefs.getInt("cboxvije", 0);
            int ctxtvije = prefs.getInt("ctxtvije", 0);
            String filmlink = prefs.getString("filmlink", "");
            String musiclink = prefs.getString("musiclink", "");
            // "idfont" and "theme" default to 1, unlike most other integer keys, which default to
            // 0.
            int idfont = prefs.getInt("idfont", 1);
            String datepost = prefs.getString("datepost", "");
            int tedpost = prefs.getInt("tedpost", 0);
            String datestory = prefs.getString("datestory", "");
            int tedstory = prefs.getInt("tedstory", 0);
            String pathmusic = prefs.getString("pathmusic", "");
            long tsm = prefs.getLong("tsm", 0);
            String lastpost = prefs.getString("lastpost", "2016-00-00-00-00-00");
            String lastlike = prefs.getString("lastlike", "2016-00-00-00-00-00");
            int chkol = prefs.getInt("chkol", 1);
            int chmy = prefs.getInt("chmy", 0);
            int stkol = prefs.getInt("stkol", 1);
            int stmy = prefs.getInt("stmy", 0);
            int chme = prefs.getInt("chme", 0);
            // "onlineuser", "chkol", "stkol" and "newpm" default to 1; the other list selectors in
            // this group default to 0.
            int onlineuser = prefs.getInt("onlineuser", 1);
            int bestuser = prefs.getInt("bestuser", 0);
            int olduser = prefs.getInt("olduser", 0);
            int activeuser = prefs.getInt("activeuser", 0);
            int newuser = prefs.getInt("newuser", 0);
            int firstpm = prefs.getInt("firstpm", 0);
            int mounthpm = prefs.getInt("mounthpm", 0);
            int weekpm = prefs.getInt("weekpm", 0);
            int newuserpm = prefs.getInt("newuserpm", 0);
            int daypm = prefs.getInt("daypm", 0);
            int activeuserpm = prefs.getInt("activeuserpm", 0);
            int olduserpm = prefs.getInt("olduserpm", 0);
            int newpm = prefs.getInt("newpm", 1);
            int theme = prefs.getInt("theme", 1);
            int back = prefs.getInt("back", 0);
            int xView = prefs.getInt("xView", 0);
            int yView = prefs.getInt("yView", 0);
            String kjkj = prefs.getString("kjkj", "");
            // Defaults to "[]", the text of an empty JSON array, not an empty string.
            String lastst = prefs.getString("lastst", "[]");
            // Both flags default to false until set.
            boolean isokm = prefs.getBoolean("isokm", false);
            boolean isoky = prefs.getBoolean("isoky", false);
            String host1 = prefs.getString("host1", "http://host.example");
            String host2 = prefs.getString("host2", "http://up.host.example");

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
