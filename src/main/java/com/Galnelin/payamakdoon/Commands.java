/*
 * Wraps each server operation in a static method that sends form parameters over HTTP and keeps
 * the reply in a static String field. Every wrapper follows the same path: it writes "nl" to its
 * field, calls readUrl with G.SERVICENAME plus an endpoint name (or with G.CALENDAR alone), and
 * stores whatever readUrl hands back. Some wrappers also return that value. readUrl checks for a
 * connected network through G.context, posts the parameters form-encoded as UTF-8, and turns the
 * body into one string through convertInputStreamToString. It maps every failure to "code".
 */
package com.Galnelin.payamakdoon;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * One static method per server endpoint. Each method first sets its matching static field to "nl"
 * and then overwrites it with the outcome of readUrl. After a call the field holds the response
 * body, or "code" on failure (a read error too). The fields are plain statics. Two calls that
 * share a field overwrite each other, so the last call to finish wins. Callers read the field
 * after the method returns and must not assume it still holds an earlier response. The list
 * screens' page requests also return their reply, which no other call can overwrite.
 */
public class Commands {
	/**
	 * Only activecode writes this field. Like the other result fields, it holds "nl" while the
	 * request runs and afterwards the body, "code", or "" for an empty body.
	 */
	public static String resultactivecode;
	/**
	 * This method returns nothing, so the caller has to read resultactivecode after it returns.
	 * The field is the only place the reply ends up.
	 */
	public static void activecode(ArrayList<NameValuePair> value) {
		// readUrl itself never produces "nl", since its outcomes are a body, "code" or "". A field
		// that still reads "nl" therefore means the request has not finished, unless the server's
		// body is literally the text nl.
		resultactivecode = "nl";
		// The endpoint name is joined directly onto G.SERVICENAME with no separator in between.
		// Any slash the URL needs between the base and "activecode" has to be part of
		// G.SERVICENAME already.
		resultactivecode = readUrl( G.SERVICENAME+"activecode", value);
	}
	public static String resultsendactive;
	/**
	 * The parameter list goes to readUrl unchanged. A null list sends the POST with no form body
	 * at all, not an empty form.
	 */
	public static void sendactive(ArrayList<NameValuePair> value) {
		resultsendactive = "nl";
		resultsendactive = readUrl( G.SERVICENAME+"sendactive", value);
	}
	/**
	 * sendcode, sendcodemobile and sendcodeemail each have their own field and endpoint. A mobile
	 * request and an email request that overlap therefore keep separate replies.
	 */
	public static String resultsendcode;
	public static void sendcode(ArrayList<NameValuePair> value) {
		resultsendcode = "nl";
		resultsendcode = readUrl( G.SERVICENAME+"sendcode", value);
	}

	/**
	 * Filled only by sendcodemobile. A reply from sendcode or sendcodeemail never lands here.
	 */
	public static String resultsendcodemobile;
	public static void sendcodemobile(ArrayList<NameValuePair> value) {
		resultsendcodemobile = "nl";
		resultsendcodemobile = readUrl( G.SERVICENAME+"sendcodemobile", value);
	}
	/**
	 * Filled only by sendcodeemail. After the call, compare it against "code" before treating it
	 * as a server answer.
	 */
	public static String resultsendcodeemail;
	public static void sendcodeemail(ArrayList<NameValuePair> value) {
		resultsendcodeemail = "nl";
		resultsendcodeemail = readUrl( G.SERVICENAME+"sendcodeemail", value);
	}

	/**
	 * Each buy method below has its own field. A buyuser reply survives a buyfont, buysticker,
	 * buytheme or buybackground call that finishes later.
	 */
	public static String resultbuyuser;
	public static void buyuser(ArrayList<NameValuePair> value) {
		resultbuyuser = "nl";
		resultbuyuser = readUrl( G.SERVICENAME+"buyuser", value);
	}
	/**
	 * buyupdate posts to the endpoint of the same name and, like buyuser, returns nothing. The
	 * caller must read resultbuyupdate.
	 */
	public static String resultbuyupdate;
	public static void buyupdate(ArrayList<NameValuePair> value) {
		resultbuyupdate = "nl";
		resultbuyupdate = readUrl( G.SERVICENAME+"buyupdate", value);
	}
	/**
	 * The support post reply is stored only here. This field is not shared with resultviewsupport,
	 * which readsupport fills.
	 */
	public static String resultsupportpost;
	public static void supportpost(ArrayList<NameValuePair> value) {
		resultsupportpost = "nl";
		resultsupportpost = readUrl( G.SERVICENAME+"supportpost", value);
	}
	public static String resultbuyfont;
	public static void buyfont(ArrayList<NameValuePair> value) {
		resultbuyfont = "nl";
		resultbuyfont = readUrl( G.SERVICENAME+"buyfont", value);
	}
	public static String resultbuysticker;
	public static void buysticker(ArrayList<NameValuePair> value) {
		resultbuysticker = "nl";
		resultbuysticker = readUrl( G.SERVICENAME+"buysticker", value);
	}
	/**
	 * activesticker is separate from buysticker. Each writes its own field, so one reply never
	 * replaces the other.
	 */
	public static String resultactivesticker;
	public static void activesticker(ArrayList<NameValuePair> value) {
		resultactivesticker = "nl";
		resultactivesticker = readUrl( G.SERVICENAME+"activesticker", value);
	}

	public static String resultbuytheme;
	public static void buytheme(ArrayList<NameValuePair> value) {
		resultbuytheme = "nl";
		resultbuytheme = readUrl( G.SERVICENAME+"buytheme", value);
	}

	public static String resultbuybackground;
	public static void buybackground(ArrayList<NameValuePair> value) {
		resultbuybackground = "nl";
		resultbuybackground = readUrl( G.SERVICENAME+"buybackground", value);
	}


	/**
	 * finalrooh, finalmusic and finalvoice post to endpoints named exactly like the methods and
	 * keep three separate fields.
	 */
	public static String resultfinalrooh;
	public static void finalrooh(ArrayList<NameValuePair> value) {
		resultfinalrooh = "nl";
		resultfinalrooh = readUrl( G.SERVICENAME+"finalrooh", value);
	}

	public static String resultfinalmusic;
	public static void finalmusic(ArrayList<NameValuePair> value) {
		resultfinalmusic = "nl";
		resultfinalmusic = readUrl( G.SERVICENAME+"finalmusic", value);
	}
	public static String resultfinalvoice;
	public static void finalvoice(ArrayList<NameValuePair> value) {
		resultfinalvoice = "nl";
		resultfinalvoice = readUrl( G.SERVICENAME+"finalvoice", value);
	}
	/**
	 * actrooh and actmusic follow the same pattern, each with its own field and an endpoint of the
	 * same name.
	 */
	public static String resultactrooh;
	public static void actrooh(ArrayList<NameValuePair> value) {
		resultactrooh = "nl";
		resultactrooh = readUrl( G.SERVICENAME+"actrooh", value);
	}
	public static String resultactmusic;
	public static void actmusic(ArrayList<NameValuePair> value) {
		resultactmusic = "nl";
		resultactmusic = readUrl( G.SERVICENAME+"actmusic", value);
	}

	/**
	 * The field is named differently from its writer, readsearch. Because readsearch also returns
	 * the reply, the caller can use the return value and never touch the field.
	 */
	public static String resultsearchon;
	/**
	 * The result is both stored and returned. The return value belongs to this call alone, while
	 * the field may already hold a later readsearch reply by the time it is read.
	 */
	public static String readsearch(ArrayList<NameValuePair> value) {
		resultsearchon = "nl";
		return resultsearchon = readUrl( G.SERVICENAME+"readsearch", value);
	}

	/**
	 * readlike writes this field and returns nothing. It is separate from resultlike, which like()
	 * fills, and from resultlikestory.
	 */
	public static String resultlikeon;
	public static void readlike(ArrayList<NameValuePair> value) {
		resultlikeon = "nl";
		resultlikeon = readUrl( G.SERVICENAME+"readlike", value);
	}
	/**
	 * readsearchhashtag and readsearchuser both store and return their reply, and each uses its
	 * own field and endpoint.
	 */
	public static String resultsearchhashtag;
	public static String readsearchhashtag(ArrayList<NameValuePair> value) {
		resultsearchhashtag = "nl";
		return resultsearchhashtag = readUrl( G.SERVICENAME+"readsearchhashtag", value);
	}
	public static String resultsearchuser;
	public static String readsearchuser(ArrayList<NameValuePair> value) {
		resultsearchuser = "nl";
		return resultsearchuser = readUrl( G.SERVICENAME+"readsearchuser", value);
	}
	/**
	 * The name has a doubled e. This field belongs to readactiveuser and is a separate field from
	 * resultactiveuser, which activeuser writes further down.
	 */
	public static String resultactiveeuser;
	public static String readactiveuser(ArrayList<NameValuePair> value) {
		resultactiveeuser = "nl";
		return resultactiveeuser = readUrl( G.SERVICENAME+"readactiveuser", value);
	}
	/**
	 * readolduser follows the store-and-return pattern with the endpoint of the same name.
	 */
	public static String resultolduser;
	public static String readolduser(ArrayList<NameValuePair> value) {
		resultolduser = "nl";
		return resultolduser = readUrl( G.SERVICENAME+"readolduser", value);
	}
	/**
	 * readalarmuser writes this field. It is separate from resultalarmuser, which alarmuser fills,
	 * and from resultviewalarm, which viewalarm fills.
	 */
	public static String resultviewalarmuser;
	public static String readalarmuser(ArrayList<NameValuePair> value) {
		resultviewalarmuser = "nl";
		return resultviewalarmuser = readUrl( G.SERVICENAME+"readalarmuser", value);
	}
	/**
	 * readuserban stores and returns the reply from the endpoint of the same name.
	 */
	public static String resultuserban;
	public static String readuserban(ArrayList<NameValuePair> value) {
		resultuserban = "nl";
		return resultuserban = readUrl( G.SERVICENAME+"readuserban", value);
	}
	/**
	 * readalarmnazar, readalarmmail, readalarmchat, readalarmpv and readalarmpanel each post to
	 * the endpoint of their own name. Each stores its reply in its own resultviewalarm field and
	 * also returns it.
	 */
	public static String resultviewalarmnazar;
	public static String readalarmnazar(ArrayList<NameValuePair> value) {
		resultviewalarmnazar = "nl";
		return resultviewalarmnazar = readUrl( G.SERVICENAME+"readalarmnazar", value);
	}
	public static String resultviewalarmmail;
	public static String readalarmmail(ArrayList<NameValuePair> value) {
		resultviewalarmmail = "nl";
		return resultviewalarmmail = readUrl( G.SERVICENAME+"readalarmmail", value);
	}
	public static String resultviewalarmchat;
	public static String readalarmchat(ArrayList<NameValuePair> value) {
		resultviewalarmchat = "nl";
		return resultviewalarmchat = readUrl( G.SERVICENAME+"readalarmchat", value);
	}
	public static String resultviewalarmpv;
	public static String readalarmpv(ArrayList<NameValuePair> value) {
		resultviewalarmpv = "nl";
		return resultviewalarmpv = readUrl( G.SERVICENAME+"readalarmpv", value);
	}
	public static String resultviewalarmpanel;
	public static String readalarmpanel(ArrayList<NameValuePair> value) {
		resultviewalarmpanel = "nl";
		return resultviewalarmpanel = readUrl( G.SERVICENAME+"readalarmpanel", value);
	}
	/**
	 * readsupport posts to "readsupport" and returns the reply as well as storing it in
	 * resultviewsupport.
	 */
	public static String resultviewsupport;
	public static String readsupport(ArrayList<NameValuePair> value) {
		resultviewsupport = "nl";
		return resultviewsupport = readUrl( G.SERVICENAME+"readsupport", value);
	}

	/**
	 * Despite its name, this field is written by insertuser, not by sabtuser. sabtuser writes
	 * resultsabtuser just below.
	 */
	public static String resultsabtname;
	public static void insertuser(ArrayList<NameValuePair> value) {
		resultsabtname = "nl";
		resultsabtname = readUrl( G.SERVICENAME+"insertuser", value);
	}
	/**
	 * sabtuser's own field. Keep it apart from resultsabtname when reading the outcome of a
	 * registration step.
	 */
	public static String resultsabtuser;
	public static void sabtuser(ArrayList<NameValuePair> value) {
		resultsabtuser = "nl";
		resultsabtuser = readUrl( G.SERVICENAME+"sabtuser", value);
	}

	/**
	 * recoveryuser returns nothing, so the reply is read from this field after the call.
	 */
	public static String resultrecoveryuser;
	public static void recoveryuser(ArrayList<NameValuePair> value) {
		resultrecoveryuser = "nl";
		resultrecoveryuser = readUrl( G.SERVICENAME+"recoveryuser", value);
	}
	/**
	 * onlineuser posts to the endpoint "onlineusernew", not "onlineuser". Renaming the method does
	 * not change the server path, and the reverse holds too.
	 */
	public static String resultonlineuser;
	public static String onlineuser(ArrayList<NameValuePair> value) {
		resultonlineuser = "nl";
		return resultonlineuser = readUrl( G.SERVICENAME+"onlineusernew", value);
	}
	/**
	 * privateted stores and returns the reply from the endpoint of the same name.
	 */
	public static String resultprivateted;
	public static String privateted(ArrayList<NameValuePair> value) {
		resultprivateted = "nl";
		return resultprivateted = readUrl( G.SERVICENAME+"privateted", value);
	}
	/**
	 * userlike, userlikestory, userviewstory and userviewmac each post to the endpoint of the same
	 * name. Each also returns the reply it stores.
	 */
	public static String resultuserlike;
	public static String userlike(ArrayList<NameValuePair> value) {
		resultuserlike = "nl";
		return resultuserlike = readUrl( G.SERVICENAME+"userlike", value);
	}
	public static String resultuserlikestory;
	public static String userlikestory(ArrayList<NameValuePair> value) {
		resultuserlikestory = "nl";
		return resultuserlikestory = readUrl( G.SERVICENAME+"userlikestory", value);
	}

	public static String resultuserviewstory;
	public static String userviewstory(ArrayList<NameValuePair> value) {
		resultuserviewstory = "nl";
		return resultuserviewstory = readUrl( G.SERVICENAME+"userviewstory", value);
	}
	public static String resultuserviewmac;
	public static String userviewmac(ArrayList<NameValuePair> value) {
		resultuserviewmac = "nl";
		return resultuserviewmac = readUrl( G.SERVICENAME+"userviewmac", value);
	}
	/**
	 * onlineuserted and onlineusernow return nothing. Their fields are separate from
	 * resultonlineuser, which onlineuser writes.
	 */
	public static String resultonlineuserted;
	public static void onlineuserted(ArrayList<NameValuePair> value) {
		resultonlineuserted = "nl";
		resultonlineuserted = readUrl( G.SERVICENAME+"onlineuserted", value);
	}
	public static String resultonlineusernow;
	public static void onlineusernow(ArrayList<NameValuePair> value) {
		resultonlineusernow = "nl";
		resultonlineusernow = readUrl( G.SERVICENAME+"onlineusernow", value);
	}
	/**
	 * koluser returns nothing. The reply is read from resultkoluser afterwards.
	 */
	public static String resultkoluser;
	public static void koluser(ArrayList<NameValuePair> value) {
		resultkoluser = "nl";
		resultkoluser = readUrl( G.SERVICENAME+"koluser", value);
	}
	/**
	 * checkfont and selectfont use different fields, so a check does not overwrite a selection
	 * reply.
	 */
	public static String resultcheckfont;
	public static void checkfont(ArrayList<NameValuePair> value) {
		resultcheckfont = "nl";
		resultcheckfont = readUrl( G.SERVICENAME+"checkfont", value);
	}
	/**
	 * followeruser stores and returns. It is separate from followuser and from follow, which use
	 * their own fields and endpoints.
	 */
	public static String resultfolloweruser;
	public static String followeruser(ArrayList<NameValuePair> value) {
		resultfolloweruser = "nl";
		return resultfolloweruser = readUrl( G.SERVICENAME+"followeruser", value);
	}
	public static String resultlastvisituser;
	public static String lastvisituser(ArrayList<NameValuePair> value) {
		resultlastvisituser = "nl";
		return resultlastvisituser = readUrl( G.SERVICENAME+"lastvisituser", value);
	}

	/**
	 * followuser, followeruser and follow write three different fields and call three different
	 * endpoints. Picking the wrong one reads a stale or unrelated reply.
	 */
	public static String resultfollowuser;
	public static String followuser(ArrayList<NameValuePair> value) {
		resultfollowuser = "nl";
		return resultfollowuser = readUrl( G.SERVICENAME+"followuser", value);
	}

	/**
	 * groupuser stores and returns the reply from the endpoint of the same name.
	 */
	public static String resultgroupuser;
	public static String groupuser(ArrayList<NameValuePair> value) {
		resultgroupuser = "nl";
		return resultgroupuser = readUrl( G.SERVICENAME+"groupuser", value);
	}

	/**
	 * teduser returns nothing. Read resultteduser after the call.
	 */
	public static String resultteduser;
	public static void teduser(ArrayList<NameValuePair> value) {
		resultteduser = "nl";
		resultteduser = readUrl( G.SERVICENAME+"teduser", value);
	}
	/**
	 * blockuser stores and returns its reply. It is separate from block(), which writes
	 * resultblock.
	 */
	public static String resultblockuser;
	public static String blockuser(ArrayList<NameValuePair> value) {
		resultblockuser = "nl";
		return resultblockuser = readUrl( G.SERVICENAME+"blockuser", value);
	}

	/**
	 * bestuser returns nothing, while vijeuser below returns its reply. Callers of the two read
	 * their results in different ways.
	 */
	public static String resultbestuser;
	public static void bestuser(ArrayList<NameValuePair> value) {
		resultbestuser = "nl";
		resultbestuser = readUrl( G.SERVICENAME+"bestuser", value);
	}
	public static String resultvijeuser;
	public static String vijeuser(ArrayList<NameValuePair> value) {
		resultvijeuser = "nl";
		return resultvijeuser = readUrl( G.SERVICENAME+"vijeuser", value);
	}

	/**
	 * readuser, readgroup and readmanage return nothing. Each reply is only in its own field.
	 */
	public static String resultreaduser;
	public static void readuser(ArrayList<NameValuePair> value) {
		resultreaduser = "nl";
		resultreaduser = readUrl( G.SERVICENAME+"readuser", value);
	}
	public static String resultreadgroup;
	public static void readgroup(ArrayList<NameValuePair> value) {
		resultreadgroup = "nl";
		resultreadgroup = readUrl( G.SERVICENAME+"readgroup", value);
	}
	public static String resultreadmanage;
	public static void readmanage(ArrayList<NameValuePair> value) {
		resultreadmanage = "nl";
		resultreadmanage = readUrl( G.SERVICENAME+"readmanage", value);
	}

	/**
	 * Returns nothing, so the login reply is only in resultloginuser. A failed request leaves
	 * "code" there, while any reply the server sends, a refusal included, is stored as its body.
	 */
	public static String resultloginuser;
	public static void loginuser(ArrayList<NameValuePair> value) {
		resultloginuser = "nl";
		resultloginuser = readUrl( G.SERVICENAME+"loginuser", value);
	}
	/**
	 * updateuser and checkuser each write their own field from the endpoint of the same name.
	 */
	public static String resultupdateuser;
	public static void updateuser(ArrayList<NameValuePair> value) {
		resultupdateuser = "nl";
		resultupdateuser = readUrl( G.SERVICENAME+"updateuser", value);
	}
	public static String resultcheckuser;
	public static void checkuser(ArrayList<NameValuePair> value) {
		resultcheckuser = "nl";
		resultcheckuser = readUrl( G.SERVICENAME+"checkuser", value);
	}
	/**
	 * This is the only method here that passes G.CALENDAR as the whole URL instead of
	 * G.SERVICENAME plus a name. It can therefore reach a different host or path than every other
	 * call.
	 */
	public static String resultnewcalendar;
	public static void newcalendar(ArrayList<NameValuePair> value) {
		resultnewcalendar = "nl";
		resultnewcalendar = readUrl( G.CALENDAR, value);
	}
	/**
	 * listbuyuser stores and returns. Its field is separate from resultbuyuser, which buyuser
	 * fills.
	 */
	public static String resultlistbuyuser;
	public static String listbuyuser(ArrayList<NameValuePair> value) {
		resultlistbuyuser = "nl";
		return resultlistbuyuser = readUrl( G.SERVICENAME+"listbuyuser", value);
	}
	/**
	 * updatecoin, finalconvert, convertcoin, finalsend and finalgift each keep their own field.
	 * Overlapping calls to different ones do not interfere.
	 */
	public static String resultupdatecoin;
	public static void updatecoin(ArrayList<NameValuePair> value) {
		resultupdatecoin = "nl";
		resultupdatecoin = readUrl( G.SERVICENAME+"updatecoin", value);
	}
	public static String resultfinalconvert;
	public static void finalconvert(ArrayList<NameValuePair> value) {
		resultfinalconvert = "nl";
		resultfinalconvert = readUrl( G.SERVICENAME+"finalconvert", value);
	}
	public static String resultconvertcoin;
	public static void convertcoin(ArrayList<NameValuePair> value) {
		resultconvertcoin = "nl";
		resultconvertcoin = readUrl( G.SERVICENAME+"convertcoin", value);
	}
	public static String resultfinalsend;
	public static void finalsend(ArrayList<NameValuePair> value) {
		resultfinalsend = "nl";
		resultfinalsend = readUrl( G.SERVICENAME+"finalsend", value);
	}
	public static String resultfinalgift;
	public static void finalgift(ArrayList<NameValuePair> value) {
		resultfinalgift = "nl";
		resultfinalgift = readUrl( G.SERVICENAME+"finalgift", value);
	}
	/**
	 * finduser returns nothing. Read resultfinduser after it returns.
	 */
	public static String resultfinduser;
	public static void finduser(ArrayList<NameValuePair> value) {
		resultfinduser = "nl";
		resultfinduser = readUrl( G.SERVICENAME+"finduser", value);
	}
	/**
	 * alarmuser writes resultalarmuser, which is distinct from resultviewalarmuser written by
	 * readalarmuser.
	 */
	public static String resultalarmuser;
	public static void alarmuser(ArrayList<NameValuePair> value) {
		resultalarmuser = "nl";
		resultalarmuser = readUrl( G.SERVICENAME+"alarmuser", value);
	}
	/**
	 * alarmnotification stores its reply only in this field.
	 */
	public static String resultalarmnotification;
	public static void alarmnotification(ArrayList<NameValuePair> value) {
		resultalarmnotification = "nl";
		resultalarmnotification = readUrl( G.SERVICENAME+"alarmnotification", value);
	}
	/**
	 * updatepass and passless post to different endpoints and keep separate fields.
	 */
	public static String resultupdatepass;
	public static void updatepass(ArrayList<NameValuePair> value) {
		resultupdatepass = "nl";
		resultupdatepass = readUrl( G.SERVICENAME+"updatepass", value);
	}
	public static String resultpassless;
	public static void passless(ArrayList<NameValuePair> value) {
		resultpassless = "nl";
		resultpassless = readUrl( G.SERVICENAME+"passless", value);
	}
	/**
	 * sendpm and sendst each write their own field. sendst's reply is not in resultsendpm.
	 */
	public static String resultsendpm;
	public static void sendpm(ArrayList<NameValuePair> value) {
		resultsendpm = "nl";
		resultsendpm = readUrl( G.SERVICENAME+"sendpm", value);
	}
	public static String resultsendst;
	public static void sendst(ArrayList<NameValuePair> value) {
		resultsendst = "nl";
		resultsendst = readUrl( G.SERVICENAME+"sendst", value);
	}
	/**
	 * getdate posts to "getdate" and keeps the reply only in resultgetdate.
	 */
	public static String resultgetdate;
	public static void getdate(ArrayList<NameValuePair> value) {
		resultgetdate = "nl";
		resultgetdate = readUrl( G.SERVICENAME+"getdate", value);
	}
	/**
	 * readpm both stores and returns the reply.
	 */
	public static String resultreadpm;
	public static String readpm(ArrayList<NameValuePair> value) {
		resultreadpm = "nl";
		return resultreadpm = readUrl( G.SERVICENAME+"readpm", value);
	}
	/**
	 * readst posts to "storyted", readstp below posts to "storytedp", and readmyst posts to
	 * "mystoryted". The endpoint names differ from the method names.
	 */
	public static String resultreadst;
	public static void readst(ArrayList<NameValuePair> value) {
		resultreadst = "nl";
		resultreadst = readUrl( G.SERVICENAME+"storyted", value);
	}
	public static String resultreadstp;
	public static void readstp(ArrayList<NameValuePair> value) {
		resultreadstp = "nl";
		resultreadstp = readUrl( G.SERVICENAME+"storytedp", value);
	}
	/**
	 * This field is shared by readust and readusto. Whichever request finishes last decides what
	 * it holds.
	 */
	public static String resultreadust;
	public static void readust(ArrayList<NameValuePair> value) {
		resultreadust = "nl";
		resultreadust = readUrl( G.SERVICENAME+"readust", value);
	}
	/**
	 * Writes resultreadust, the same field readust uses. To keep both replies, read the field
	 * after one call before starting the other.
	 */
	public static void readusto(ArrayList<NameValuePair> value) {
		resultreadust = "nl";
		resultreadust = readUrl( G.SERVICENAME+"readusto", value);
	}
	public static String resultreadmyst;
	public static void readmyst(ArrayList<NameValuePair> value) {
		resultreadmyst = "nl";
		resultreadmyst = readUrl( G.SERVICENAME+"mystoryted", value);
	}
	/**
	 * readuppm, readmyuppm and readmeuppm each write a field of matching name and return nothing.
	 */
	public static String resultreaduppm;
	public static void readuppm(ArrayList<NameValuePair> value) {
		resultreaduppm = "nl";
		resultreaduppm = readUrl( G.SERVICENAME+"readuppm", value);
	}
	public static String resultreadmyuppm;
	public static void readmyuppm(ArrayList<NameValuePair> value) {
		resultreadmyuppm = "nl";
		resultreadmyuppm = readUrl( G.SERVICENAME+"readmyuppm", value);
	}
	public static String resultreadmeuppm;
	public static void readmeuppm(ArrayList<NameValuePair> value) {
		resultreadmeuppm = "nl";
		resultreadmeuppm = readUrl( G.SERVICENAME+"readmeuppm", value);
	}
	/**
	 * readmanagelist writes its own field, separate from resultreadmanage.
	 */
	public static String resultreadmanagelist;
	public static void readmanagelist(ArrayList<NameValuePair> value) {
		resultreadmanagelist = "nl";
		resultreadmanagelist = readUrl( G.SERVICENAME+"readmanagelist", value);
	}
	/**
	 * alarmpm, alarmstory, alarmpmdel, alarmstorydel and alarmpmedit each post to the endpoint of
	 * their own name and also return what they store.
	 */
	public static String resultalarmpm;
	public static String alarmpm(ArrayList<NameValuePair> value) {
		resultalarmpm = "nl";
		return resultalarmpm = readUrl( G.SERVICENAME+"alarmpm", value);
	}
	public static String resultalarmstory;
	public static String alarmstory(ArrayList<NameValuePair> value) {
		resultalarmstory = "nl";
		return resultalarmstory = readUrl( G.SERVICENAME+"alarmstory", value);
	}
	/**
	 * liststory is the void one in this run. Its reply is only available through resultliststory.
	 */
	public static String resultliststory;
	public static void liststory(ArrayList<NameValuePair> value) {
		resultliststory = "nl";
		resultliststory = readUrl( G.SERVICENAME+"liststory", value);
	}
	public static String resultalarmpmdel;
	public static String alarmpmdel(ArrayList<NameValuePair> value) {
		resultalarmpmdel = "nl";
		return resultalarmpmdel = readUrl( G.SERVICENAME+"alarmpmdel", value);
	}
	public static String resultalarmstorydel;
	public static String alarmstorydel(ArrayList<NameValuePair> value) {
		resultalarmstorydel = "nl";
		return resultalarmstorydel = readUrl( G.SERVICENAME+"alarmstorydel", value);
	}
	public static String resultalarmpmedit;
	public static String alarmpmedit(ArrayList<NameValuePair> value) {
		resultalarmpmedit = "nl";
		return resultalarmpmedit = readUrl( G.SERVICENAME+"alarmpmedit", value);
	}
	/**
	 * readhashtag, readgift, readbackground, readfilm and readmusic all store and return their
	 * replies.
	 */
	public static String resultreadhashtag;
	public static String readhashtag(ArrayList<NameValuePair> value) {
		resultreadhashtag = "nl";
		return resultreadhashtag = readUrl( G.SERVICENAME+"readhashtag", value);
	}
	public static String resultreadgift;
	public static String readgift(ArrayList<NameValuePair> value) {
		resultreadgift = "nl";
		return resultreadgift = readUrl( G.SERVICENAME+"readgift", value);
	}
	public static String resultreadbackground;
	public static String readbackground(ArrayList<NameValuePair> value) {
		resultreadbackground = "nl";
		return resultreadbackground = readUrl( G.SERVICENAME+"readbackground", value);
	}
	/**
	 * readbackactive returns nothing, unlike readbackground just above.
	 */
	public static String resultreadbackactive;
	public static void readbackactive(ArrayList<NameValuePair> value) {
		resultreadbackactive = "nl";
		resultreadbackactive = readUrl( G.SERVICENAME+"readbackactive", value);
	}
	public static String resultreadfilm;
	public static String readfilm(ArrayList<NameValuePair> value) {
		resultreadfilm = "nl";
		return resultreadfilm = readUrl( G.SERVICENAME+"readfilm", value);
	}
	public static String resultreadmusic;
	public static String readmusic(ArrayList<NameValuePair> value) {
		resultreadmusic = "nl";
		return resultreadmusic = readUrl( G.SERVICENAME+"readmusic", value);
	}
	/**
	 * Written by readbestpmnew, which posts to "readbestpmnew". The field name omits the "new".
	 */
	public static String resultreadbestpm;
	public static String readbestpmnew(ArrayList<NameValuePair> value) {
		resultreadbestpm = "nl";
		return resultreadbestpm = readUrl( G.SERVICENAME+"readbestpmnew", value);
	}
	/**
	 * readmypm posts to the endpoint "readmypm2", not "readmypm".
	 */
	public static String resultreadmypm;
	public static String readmypm(ArrayList<NameValuePair> value) {
		resultreadmypm = "nl";
		return resultreadmypm = readUrl( G.SERVICENAME+"readmypm2", value);
	}
	/**
	 * readdaypm, readuserpm, readgiftuser, readkhatere and readekhtar each store and return the
	 * reply from their own endpoint.
	 */
	public static String resultreaddaypm;
	public static String readdaypm(ArrayList<NameValuePair> value) {
		resultreaddaypm = "nl";
		return resultreaddaypm = readUrl( G.SERVICENAME+"readdaypm", value);
	}
	public static String resultreaduserpm;
	public static String readuserpm(ArrayList<NameValuePair> value) {
		resultreaduserpm = "nl";
		return resultreaduserpm = readUrl( G.SERVICENAME+"readuserpm", value);
	}
	public static String resultreadgiftuser;
	public static String readgiftuser(ArrayList<NameValuePair> value) {
		resultreadgiftuser = "nl";
		return resultreadgiftuser = readUrl( G.SERVICENAME+"readgiftuser", value);
	}
	public static String resultreadkhatere;
	public static String readkhatere(ArrayList<NameValuePair> value) {
		resultreadkhatere = "nl";
		return resultreadkhatere = readUrl( G.SERVICENAME+"readkhatere", value);
	}
	public static String resultreadekhtar;
	public static String readekhtar(ArrayList<NameValuePair> value) {
		resultreadekhtar = "nl";
		return resultreadekhtar = readUrl( G.SERVICENAME+"readekhtar", value);
	}

	/**
	 * newekhtar, sendekhtar, deleteekhtar and editekhtar return nothing. Each keeps its reply in a
	 * field of matching name.
	 */
	public static String resultnewekhtar;
	public static void newekhtar(ArrayList<NameValuePair> value) {
		resultnewekhtar = "nl";
		resultnewekhtar = readUrl( G.SERVICENAME+"newekhtar", value);
	}
	public static String resultsendekhtar;
	public static void sendekhtar(ArrayList<NameValuePair> value) {
		resultsendekhtar = "nl";
		resultsendekhtar = readUrl( G.SERVICENAME+"sendekhtar", value);
	}
	public static String resultdeleteekhtar;
	public static void deleteekhtar(ArrayList<NameValuePair> value) {
		resultdeleteekhtar = "nl";
		resultdeleteekhtar = readUrl( G.SERVICENAME+"deleteekhtar", value);
	}
	public static String resulteditekhtar;
	public static void editekhtar(ArrayList<NameValuePair> value) {
		resulteditekhtar = "nl";
		resulteditekhtar = readUrl( G.SERVICENAME+"editekhtar", value);
	}
	/**
	 * sendkhatere stores its reply only in resultsendkhatere.
	 */
	public static String resultsendkhatere;
	public static void sendkhatere(ArrayList<NameValuePair> value) {
		resultsendkhatere = "nl";
		resultsendkhatere = readUrl( G.SERVICENAME+"sendkhatere", value);
	}
	/**
	 * readnazar stores and returns, while readpost below returns nothing.
	 */
	public static String resultreadnazar;
	public static String readnazar(ArrayList<NameValuePair> value) {
		resultreadnazar = "nl";
		return resultreadnazar = readUrl( G.SERVICENAME+"readnazar", value);
	}
	public static String resultreadpost;
	public static void readpost(ArrayList<NameValuePair> value) {
		resultreadpost = "nl";
		resultreadpost = readUrl( G.SERVICENAME+"readpost", value);
	}
	/**
	 * ekhtar and ekhtarstory use separate fields and endpoints.
	 */
	public static String resultekhtar;
	public static void ekhtar(ArrayList<NameValuePair> value) {
		resultekhtar = "nl";
		resultekhtar = readUrl( G.SERVICENAME+"ekhtar", value);
	}
	public static String resultekhtarstory;
	public static void ekhtarstory(ArrayList<NameValuePair> value) {
		resultekhtarstory = "nl";
		resultekhtarstory = readUrl( G.SERVICENAME+"ekhtarstory", value);
	}
	/**
	 * delekhtar and delekhtarstory each post to the endpoint of the same name and keep their own
	 * field.
	 */
	public static String resultdelekhtar;
	public static void delekhtar(ArrayList<NameValuePair> value) {
		resultdelekhtar = "nl";
		resultdelekhtar = readUrl( G.SERVICENAME+"delekhtar", value);
	}
	public static String resultdelekhtarstory;
	public static void delekhtarstory(ArrayList<NameValuePair> value) {
		resultdelekhtarstory = "nl";
		resultdelekhtarstory = readUrl( G.SERVICENAME+"delekhtarstory", value);
	}
	/**
	 * recavery and recaverystory post to the endpoints spelled exactly as the methods are.
	 */
	public static String resultrecavery;
	public static void recavery(ArrayList<NameValuePair> value) {
		resultrecavery = "nl";
		resultrecavery = readUrl( G.SERVICENAME+"recavery", value);
	}
	public static String resultrecaverystory;
	public static void recaverystory(ArrayList<NameValuePair> value) {
		resultrecaverystory = "nl";
		resultrecaverystory = readUrl( G.SERVICENAME+"recaverystory", value);
	}
	/**
	 * delekhtarnazar, delekhtarmail, delekhtarchat, delekhtarpv and delekhtaruser each write a
	 * field of matching name.
	 */
	public static String resultdelekhtarnazar;
	public static void delekhtarnazar(ArrayList<NameValuePair> value) {
		resultdelekhtarnazar = "nl";
		resultdelekhtarnazar = readUrl( G.SERVICENAME+"delekhtarnazar", value);
	}
	public static String resultdelekhtarmail;
	public static void delekhtarmail(ArrayList<NameValuePair> value) {
		resultdelekhtarmail = "nl";
		resultdelekhtarmail = readUrl( G.SERVICENAME+"delekhtarmail", value);
	}
	public static String resultdelekhtarchat;
	public static void delekhtarchat(ArrayList<NameValuePair> value) {
		resultdelekhtarchat = "nl";
		resultdelekhtarchat = readUrl( G.SERVICENAME+"delekhtarchat", value);
	}
	public static String resultdelekhtarpv;
	public static void delekhtarpv(ArrayList<NameValuePair> value) {
		resultdelekhtarpv = "nl";
		resultdelekhtarpv = readUrl( G.SERVICENAME+"delekhtarpv", value);
	}
	public static String resultdelekhtaruser;
	public static void delekhtaruser(ArrayList<NameValuePair> value) {
		resultdelekhtaruser = "nl";
		resultdelekhtaruser = readUrl( G.SERVICENAME+"delekhtaruser", value);
	}
	/**
	 * unactiveuser and activeuser write separate fields. resultactiveuser here is a different
	 * field from resultactiveeuser.
	 */
	public static String resultunactiveuser;
	public static void unactiveuser(ArrayList<NameValuePair> value) {
		resultunactiveuser = "nl";
		resultunactiveuser = readUrl( G.SERVICENAME+"unactiveuser", value);
	}
	public static String resultactiveuser;
	public static void activeuser(ArrayList<NameValuePair> value) {
		resultactiveuser = "nl";
		resultactiveuser = readUrl( G.SERVICENAME+"activeuser", value);
	}
	/**
	 * unsignuser and signuser each keep their own field, so the two outcomes never overwrite each
	 * other.
	 */
	public static String resultunsignuser;
	public static void unsignuser(ArrayList<NameValuePair> value) {
		resultunsignuser = "nl";
		resultunsignuser = readUrl( G.SERVICENAME+"unsignuser", value);
	}
	public static String resultsignuser;
	public static void signuser(ArrayList<NameValuePair> value) {
		resultsignuser = "nl";
		resultsignuser = readUrl( G.SERVICENAME+"signuser", value);
	}
	/**
	 * ekhtaruser, ekhtarnazar, ekhtarkhatere and ekhtargift return nothing and store to fields of
	 * matching name.
	 */
	public static String resultekhtaruser;
	public static void ekhtaruser(ArrayList<NameValuePair> value) {
		resultekhtaruser = "nl";
		resultekhtaruser = readUrl( G.SERVICENAME+"ekhtaruser", value);
	}
	public static String resultekhtarnazar;
	public static void ekhtarnazar(ArrayList<NameValuePair> value) {
		resultekhtarnazar = "nl";
		resultekhtarnazar = readUrl( G.SERVICENAME+"ekhtarnazar", value);
	}
	public static String resultekhtarkhatere;
	public static void ekhtarkhatere(ArrayList<NameValuePair> value) {
		resultekhtarkhatere = "nl";
		resultekhtarkhatere = readUrl( G.SERVICENAME+"ekhtarkhatere", value);
	}
	public static String resultekhtargift;
	public static void ekhtargift(ArrayList<NameValuePair> value) {
		resultekhtargift = "nl";
		resultekhtargift = readUrl( G.SERVICENAME+"ekhtargift", value);
	}
	/**
	 * like both stores and returns. Its field is separate from resultlikeon (readlike) and
	 * resultlikestory (likestory).
	 */
	public static String resultlike;
	public static String like(ArrayList<NameValuePair> value) {
		resultlike = "nl";
		return resultlike = readUrl( G.SERVICENAME+"like", value);
	}
	public static String resultlikestory;
	public static void likestory(ArrayList<NameValuePair> value) {
		resultlikestory = "nl";
		resultlikestory = readUrl( G.SERVICENAME+"likestory", value);
	}
	/**
	 * sendnazar posts to "sendnazarnew" and writes resultnazar. Neither name matches the method
	 * exactly.
	 */
	public static String resultnazar;
	public static void sendnazar(ArrayList<NameValuePair> value) {
		resultnazar = "nl";
		resultnazar = readUrl( G.SERVICENAME+"sendnazarnew", value);
	}
	/**
	 * readmail stores and returns the reply.
	 */
	public static String resultreadmail;
	public static String readmail(ArrayList<NameValuePair> value) {
		resultreadmail = "nl";
		return resultreadmail = readUrl( G.SERVICENAME+"readmail", value);
	}
	/**
	 * readprivate, readchat and readadminchat return nothing. Their fields are separate from the
	 * "up" variants further down.
	 */
	public static String resultreadprivate;
	public static void readprivate(ArrayList<NameValuePair> value) {
		resultreadprivate = "nl";
		resultreadprivate = readUrl( G.SERVICENAME+"readprivate", value);
	}
	public static String resultreadchat;
	public static void readchat(ArrayList<NameValuePair> value) {
		resultreadchat = "nl";
		resultreadchat = readUrl( G.SERVICENAME+"readchat", value);
	}
	public static String resultreadadminchat;
	public static void readadminchat(ArrayList<NameValuePair> value) {
		resultreadadminchat = "nl";
		resultreadadminchat = readUrl( G.SERVICENAME+"readadminchat", value);
	}

	/**
	 * inputuser and exituser each keep their own reply field.
	 */
	public static String resultinputuser;
	public static void inputuser(ArrayList<NameValuePair> value) {
		resultinputuser = "nl";
		resultinputuser = readUrl( G.SERVICENAME+"inputuser", value);
	}


	public static String resultexituser;
	public static void exituser(ArrayList<NameValuePair> value) {
		resultexituser = "nl";
		resultexituser = readUrl( G.SERVICENAME+"exituser", value);
	}


	/**
	 * readprivateup, readchatup and readadminchatup use fields distinct from readprivate, readchat
	 * and readadminchat. Both kinds can run without mixing replies.
	 */
	public static String resultreadprivateup;
	public static void readprivateup(ArrayList<NameValuePair> value) {
		resultreadprivateup = "nl";
		resultreadprivateup = readUrl( G.SERVICENAME+"readprivateup", value);
	}
	public static String resultreadchatup;
	public static void readchatup(ArrayList<NameValuePair> value) {
		resultreadchatup = "nl";
		resultreadchatup = readUrl( G.SERVICENAME+"readchatup", value);
	}
	public static String resultreadadminchatup;
	public static void readadminchatup(ArrayList<NameValuePair> value) {
		resultreadadminchatup = "nl";
		resultreadadminchatup = readUrl( G.SERVICENAME+"readadminchatup", value);
	}
	/**
	 * readadmin writes resultreadadmin, not any of the admin chat fields.
	 */
	public static String resultreadadmin;
	public static void readadmin(ArrayList<NameValuePair> value) {
		resultreadadmin = "nl";
		resultreadadmin = readUrl( G.SERVICENAME+"readadmin", value);
	}

	/**
	 * sendmail posts to "sendmailnew" and writes resultmail.
	 */
	public static String resultmail;
	public static void sendmail(ArrayList<NameValuePair> value) {
		resultmail = "nl";
		resultmail = readUrl( G.SERVICENAME+"sendmailnew", value);
	}
	/**
	 * Shared by sendprivate, sendprivatestory, sendprivatestorynew and sendprivatenew. After
	 * overlapping calls, the field holds the reply of whichever finished last.
	 */
	public static String resultprivate;
	public static void sendprivate(ArrayList<NameValuePair> value) {
		resultprivate = "nl";
		resultprivate = readUrl( G.SERVICENAME+"sendprivate", value);
	}
	/**
	 * Writes resultprivate, the same field as sendprivate.
	 */
	public static void sendprivatestory(ArrayList<NameValuePair> value) {
		resultprivate = "nl";
		resultprivate = readUrl( G.SERVICENAME+"sendprivatestory", value);
	}
	/**
	 * Also writes resultprivate. Its endpoint is "sendprivatestorynew".
	 */
	public static void sendprivatestorynew(ArrayList<NameValuePair> value) {
		resultprivate = "nl";
		resultprivate = readUrl( G.SERVICENAME+"sendprivatestorynew", value);
	}
	/**
	 * sendprivatesup has its own field, unlike the sendprivate variants that share resultprivate.
	 */
	public static String resultprivatesup;

	public static void sendprivatesup(ArrayList<NameValuePair> value) {
		resultprivatesup = "nl";
		resultprivatesup = readUrl( G.SERVICENAME+"sendprivatesup", value);
	}

	/**
	 * sendprivatekhas also has a dedicated field.
	 */
	public static String resultprivatekhas;

	public static void sendprivatekhas(ArrayList<NameValuePair> value) {
		resultprivatekhas = "nl";
		resultprivatekhas = readUrl( G.SERVICENAME+"sendprivatekhas", value);
	}

	/**
	 * The fourth writer of resultprivate. Its endpoint is "sendprivatenew".
	 */
	public static void sendprivatenew(ArrayList<NameValuePair> value) {
		resultprivate = "nl";
		resultprivate = readUrl( G.SERVICENAME+"sendprivatenew", value);
	}
	/**
	 * sendprivatevoice keeps its own field, separate from resultprivate.
	 */
	public static String resultprivatevoice;

	public static void sendprivatevoice(ArrayList<NameValuePair> value) {
		resultprivatevoice = "nl";
		resultprivatevoice = readUrl( G.SERVICENAME+"sendprivatevoice", value);
	}
	/**
	 * sendchatnew writes resultchat, and sendadminchatnew below writes resultadminchat.
	 */
	public static String resultchat;
	public static void sendchatnew(ArrayList<NameValuePair> value) {
		resultchat = "nl";
		resultchat = readUrl( G.SERVICENAME+"sendchatnew", value);
	}
	public static String resultadminchat;
	public static void sendadminchatnew(ArrayList<NameValuePair> value) {
		resultadminchat = "nl";
		resultadminchat = readUrl( G.SERVICENAME+"sendadminchatnew", value);
	}
	/**
	 * ekhtarmail, ekhtarpv, ekhtarchat and ekhtargroup each write a field of matching name.
	 */
	public static String resultekhtarmail;
	public static void ekhtarmail(ArrayList<NameValuePair> value) {
		resultekhtarmail = "nl";
		resultekhtarmail = readUrl( G.SERVICENAME+"ekhtarmail", value);
	}
	public static String resultekhtarpv;
	public static void ekhtarpv(ArrayList<NameValuePair> value) {
		resultekhtarpv = "nl";
		resultekhtarpv = readUrl( G.SERVICENAME+"ekhtarpv", value);
	}
	public static String resultekhtarchat;
	public static void ekhtarchat(ArrayList<NameValuePair> value) {
		resultekhtarchat = "nl";
		resultekhtarchat = readUrl( G.SERVICENAME+"ekhtarchat", value);
	}
	public static String resultekhtargroup;
	public static void ekhtargroup(ArrayList<NameValuePair> value) {
		resultekhtargroup = "nl";
		resultekhtargroup = readUrl( G.SERVICENAME+"ekhtargroup", value);
	}
	/**
	 * hazeri returns nothing. Its reply is only in resulthazeri.
	 */
	public static String resulthazeri;
	public static void hazeri(ArrayList<NameValuePair> value) {
		resulthazeri = "nl";
		resulthazeri = readUrl( G.SERVICENAME+"hazeri", value);
	}
	/**
	 * Each delete method from here on posts to the endpoint of its own name and writes a dedicated
	 * field.
	 */
	public static String resultdeletepm;
	public static void deletepm(ArrayList<NameValuePair> value) {
		resultdeletepm = "nl";
		resultdeletepm = readUrl( G.SERVICENAME+"deletepm", value);
	}
	public static String resultdeletest;
	public static void deletest(ArrayList<NameValuePair> value) {
		resultdeletest = "nl";
		resultdeletest = readUrl( G.SERVICENAME+"deletest", value);
	}
	public static String resultdeleteuser;
	public static void deleteuser(ArrayList<NameValuePair> value) {
		resultdeleteuser = "nl";
		resultdeleteuser = readUrl( G.SERVICENAME+"deleteuser", value);
	}
	public static String resultdeletealarm;
	public static void deletealarm(ArrayList<NameValuePair> value) {
		resultdeletealarm = "nl";
		resultdeletealarm = readUrl( G.SERVICENAME+"deletealarm", value);
	}
	public static String resultdeletenazar;
	public static void deletenazar(ArrayList<NameValuePair> value) {
		resultdeletenazar = "nl";
		resultdeletenazar = readUrl( G.SERVICENAME+"deletenazar", value);
	}
	/**
	 * selectfont is placed among the delete methods but follows the same pattern, with its own
	 * field and endpoint.
	 */
	public static String resultselectfont;
	public static void selectfont(ArrayList<NameValuePair> value) {
		resultselectfont = "nl";
		resultselectfont = readUrl( G.SERVICENAME+"selectfont", value);
	}
	public static String resultdeletekhatere;
	public static void deletekhatere(ArrayList<NameValuePair> value) {
		resultdeletekhatere = "nl";
		resultdeletekhatere = readUrl( G.SERVICENAME+"deletekhatere", value);
	}
	public static String resultdeletegift;
	public static void deletegift(ArrayList<NameValuePair> value) {
		resultdeletegift = "nl";
		resultdeletegift = readUrl( G.SERVICENAME+"deletegift", value);
	}
	public static String resultdeletemail;
	public static void deletemail(ArrayList<NameValuePair> value) {
		resultdeletemail = "nl";
		resultdeletemail = readUrl( G.SERVICENAME+"deletemail", value);
	}
	public static String resultdeletepv;
	public static void deletepv(ArrayList<NameValuePair> value) {
		resultdeletepv = "nl";
		resultdeletepv = readUrl( G.SERVICENAME+"deletepv", value);
	}
	public static String resultdeletechat;
	public static void deletechat(ArrayList<NameValuePair> value) {
		resultdeletechat = "nl";
		resultdeletechat = readUrl( G.SERVICENAME+"deletechat", value);
	}
	public static String resultdeleteprivate;
	public static void deleteprivate(ArrayList<NameValuePair> value) {
		resultdeleteprivate = "nl";
		resultdeleteprivate = readUrl( G.SERVICENAME+"deleteprivate", value);
	}
	/**
	 * Written by neweditpm, which posts to "neweditpm". The field name lacks the "new".
	 */
	public static String resulteditpm;
	public static void neweditpm(ArrayList<NameValuePair> value) {
		resulteditpm = "nl";
		resulteditpm = readUrl( G.SERVICENAME+"neweditpm", value);
	}
	/**
	 * viewalarm posts to "viewalarmnew" and returns the reply as well as storing it.
	 */
	public static String resultviewalarm;
	public static String viewalarm(ArrayList<NameValuePair> value) {
		resultviewalarm = "nl";
		return resultviewalarm = readUrl( G.SERVICENAME+"viewalarmnew", value);
	}
	/**
	 * setalarm and setstory each write their own field.
	 */
	public static String resultsetalarm;
	public static void setalarm(ArrayList<NameValuePair> value) {
		resultsetalarm = "nl";
		resultsetalarm = readUrl( G.SERVICENAME+"setalarm", value);
	}
	public static String resultsetstory;
	public static void setstory(ArrayList<NameValuePair> value) {
		resultsetstory = "nl";
		resultsetstory = readUrl( G.SERVICENAME+"setstory", value);
	}
	/**
	 * editnazar, editkhatere, editmail, editpv and editchat post to endpoints of their own names.
	 */
	public static String resulteditnazar;
	public static void editnazar(ArrayList<NameValuePair> value) {
		resulteditnazar = "nl";
		resulteditnazar = readUrl( G.SERVICENAME+"editnazar", value);
	}
	public static String resulteditkhatere;
	public static void editkhatere(ArrayList<NameValuePair> value) {
		resulteditkhatere = "nl";
		resulteditkhatere = readUrl( G.SERVICENAME+"editkhatere", value);
	}
	public static String resulteditmail;
	public static void editmail(ArrayList<NameValuePair> value) {
		resulteditmail = "nl";
		resulteditmail = readUrl( G.SERVICENAME+"editmail", value);
	}
	public static String resulteditpv;
	public static void editpv(ArrayList<NameValuePair> value) {
		resulteditpv = "nl";
		resulteditpv = readUrl( G.SERVICENAME+"editpv", value);
	}
	public static String resulteditchat;
	public static void editchat(ArrayList<NameValuePair> value) {
		resulteditchat = "nl";
		resulteditchat = readUrl( G.SERVICENAME+"editchat", value);
	}
	/**
	 * follow and block are separate from followuser and blockuser, which use different endpoints
	 * and fields.
	 */
	public static String resultfollow;
	public static void follow(ArrayList<NameValuePair> value) {
		resultfollow = "nl";
		resultfollow = readUrl( G.SERVICENAME+"follow", value);
	}
	public static String resultblock;
	public static void block(ArrayList<NameValuePair> value) {
		resultblock = "nl";
		resultblock = readUrl( G.SERVICENAME+"block", value);
	}
	/**
	 * linkuser stores its reply only in resultlinkuser.
	 */
	public static String resultlinkuser;
	public static void linkuser(ArrayList<NameValuePair> value) {
		resultlinkuser = "nl";
		resultlinkuser = readUrl( G.SERVICENAME+"linkuser", value);
	}
	/**
	 * stickerdata posts to "readstickernew" and both stores and returns the reply.
	 */
	public static String resultstickerdata;
	public static String stickerdata(ArrayList<NameValuePair> value) {
		resultstickerdata = "nl";
		return resultstickerdata = readUrl( G.SERVICENAME+"readstickernew", value);
	}
	
	/**
	 * coindata posts to "readcoin" and returns nothing, unlike stickerdata and themedata.
	 */
	public static String resultcoindata;
	public static void coindata(ArrayList<NameValuePair> value) {
		resultcoindata = "nl";
		resultcoindata = readUrl( G.SERVICENAME+"readcoin", value);
	}
	
	/**
	 * themedata posts to "readthemenew" and returns the reply.
	 */
	public static String resultthemedata;
	public static String themedata(ArrayList<NameValuePair> value) {
		resultthemedata = "nl";
		return resultthemedata = readUrl( G.SERVICENAME+"readthemenew", value);
	}
	
	/**
	 * stickeruser writes resultstickeruser from the endpoint of the same name.
	 */
	public static String resultstickeruser;
	public static void stickeruser(ArrayList<NameValuePair> value) {
		resultstickeruser = "nl";
		resultstickeruser = readUrl( G.SERVICENAME+"stickeruser", value);
	}

	/**
	 * Sends a form-encoded POST to url and returns the response body as one string. Every failure
	 * gives the literal "code": no active network, a bad URL, a protocol or I/O error, or any
	 * other exception, a read error in convertInputStreamToString included. Callers therefore
	 * have to handle the body and "code". The call blocks until the whole body is read. On
	 * Android, running network I/O on the main thread throws NetworkOnMainThreadException, and
	 * the final catch turns that into "code" too. So a call from the wrong thread looks exactly
	 * like having no network.
	 */
	public static String readUrl(String url, ArrayList<NameValuePair> value) {
		// Starting at "code" means any path that skips the success branch still reports failure.
		String result = "code";
		try {
			// G.context must be set before the first call. If it is null, calling getSystemService
			// throws NullPointerException, which the last catch turns into "code".
			ConnectivityManager connMgr = (ConnectivityManager) G.context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no default network. The null test
			// has to come before isConnected to avoid dereferencing it.
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isConnected()) {
				// A new client is built on every call, so no cookies or pooled connections carry
				// over from one request to the next.
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url);
				// With a null list, no entity is set and the POST goes out with an empty body.
				if (value != null) {
					// Form-encodes the pairs in list order as UTF-8. For example, ("id","7") and
					// ("text","a b&c") give the body id=7&text=a+b%26c.
					httpPost.setEntity(new UrlEncodedFormEntity(value, "UTF-8"));
				}
				// Blocks until the server answers. The HTTP status is not inspected, so the body
				// of any response is passed on like a successful one.
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// If the response has no entity, getEntity returns null. The resulting
				// NullPointerException ends in the last catch with "code".
				InputStream inputStream = httpResponse.getEntity().getContent();
				result = convertInputStreamToString(inputStream);
				// Every body reaches logcat under tag "LOG" at info level.
				Log.i("LOG", "result :" + result);
			} else{
				// No network, or one that is not yet connected, gives the same "code" as a request
				// that failed.
				result = "code";
			}
		} catch (IllegalStateException | MalformedURLException | ClientProtocolException e) {
			// No catch logs or rethrows, and every one sets the same value. The caller cannot tell
			// which failure happened.
			result = "code";
		} catch (IOException e1) {
			// Covers connection failures and timeouts raised by execute, as well as read errors
			// from the stream.
			result = "code";
		} catch (Exception e1) {
			// Catches every other exception. This includes the NullPointerExceptions above and the
			// IllegalArgumentException that HttpPost throws for a URL it cannot parse.
			result = "code";
		}
		return result;
	}

	/**
	 * Reads the stream to its end and joins the lines with nothing between them. For example, a
	 * body "ok\r\n12\n" becomes "ok12", so replies whose meaning depends on line breaks lose them.
	 */
	private static String convertInputStreamToString(InputStream inputStream) {
		try {
			// No charset is given, so the reader uses the platform default, which is UTF-8 on
			// Android.
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			String line = "";
			String result = "";
			// readLine removes \n, \r\n or \r at the end of each line. An empty body gives "",
			// which readUrl passes on unchanged, so "" is a third possible result.
			while ((line = bufferedReader.readLine()) != null) {
				// Each line is appended with no separator, so nothing marks where one line ended
				// and the next began.
				result += line;
			}
			return result;
		} catch (IOException e1) {
			// The trace goes to standard error. The "code" returned here reaches readUrl's caller
			// exactly like a network failure.
			e1.printStackTrace();
			return "code";
		}
	}

}
