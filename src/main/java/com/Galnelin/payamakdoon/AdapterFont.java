/*
 * Binds a list of StructNazar font-effect entries to list rows. Each row previews the user's
 * decrypted name in that entry's font effect and shows its price, with buy and select buttons.
 * getView recycles rows through a ViewHolder kept in the view tag, and fill re-binds every field
 * and re-attaches every listener on each call. Buying and selecting send parameters through
 * Commands on a background thread, then read Commands' static result strings back on the UI thread
 * through a Handler. Shared state lives in G (colors, coin balance, credentials, crypto, image
 * loader) and in the "Prefs" shared preferences.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AdapterFont extends ArrayAdapter<StructNazar> {
    /**
     * Static, so every holder writes this one field; fill sets it just before each DisplayImage
     * call, so the value only matters for that call.
     */
    private static String image_url;
    /**
     * Static and reloaded by each new adapter, so all rows' select buttons share one Animation
     * instance.
     */
    static Animation rotate;
    public AdapterFont(ArrayList<StructNazar> users) {
        super(G.context, R.layout.adapter_font, users);
        rotate = AnimationUtils.loadAnimation(G.context, R.anim.rotatem);
        // A repeat count of 1 makes the rotation play twice: the first run plus one repeat.
        rotate.setRepeatCount(1); }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StructNazar item = getItem(position);
        ViewHolder holder;
        // With no view to recycle, a row is inflated with attachToRoot false, because the list
        // attaches rows itself; the holder is stored in the tag so the findViewById lookups run
        // once per row view, not once per bind.
        if (convertView == null) {
            convertView = G.inflater.inflate(R.layout.adapter_font, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag(); }
        // A recycled view still carries the previous item's text, visibility and listeners, so
        // fill must set all of them for the new item.
        holder.fill(this, item, position);
        return convertView; }
    static class ViewHolder {
        private LinearLayout profile;
        private EffectTextView userpm01;
        private RainbowTextView userpm02;
        private ImageView userax;
        private TextView time;
        Button select, buy;
        /**
         * Scratch copies overwritten at the start of each fill; they hold no state between binds.
         */
        private int id=0 , color=0 , color1=0 ;
        SharedPreferences shared;
        SharedPreferences.Editor editor;

        public ViewHolder(View view) {
            profile = (LinearLayout) view.findViewById(R.id.ef01);
            userpm01 = (EffectTextView) view.findViewById(R.id.un01);
            userpm02 = (RainbowTextView) view.findViewById(R.id.un02);
            userax = (ImageView) view.findViewById(R.id.ua01);
            time = (TextView) view.findViewById(R.id.pr01);
            select = (Button) view.findViewById(R.id.b01);
            buy = (Button) view.findViewById(R.id.b02);
            userpm01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            userpm02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            time.setTypeface(G.sansm); time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            buy.setTypeface(G.sansl) ; buy.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            select.setTypeface(G.sansl);select.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            // The editor is created once per holder here; the select success path replaces it with
            // a fresh one before writing.
            shared = G.currentActivity.getSharedPreferences("Prefs", Activity.MODE_PRIVATE);
            editor = shared.edit(); }
        public void fill(ArrayAdapter<StructNazar> adapter, final StructNazar item,final int position) {
            try {
                try {
                    id = item.idfont;
                    color = G.ctxt;
                    color1 = G.cbox;
                    // Ids up to 85 render with EffectTextView, which takes text and box colors;
                    // higher ids use RainbowTextView, which takes one color. The unused view is
                    // set to GONE so it takes no layout space. For example, idfont 85 uses
                    // userpm01 and idfont 86 uses userpm02.
                    if (id <= 85) {
                        userpm01.setVisibility(View.VISIBLE);
                        userpm02.setVisibility(View.GONE);
                        userpm01.setText(G.crypto.armorDecrypt(G.usernames));
                        // Color choice runs in order: a nonzero G.ctxt is used as the text color;
                        // otherwise a nonzero box color gets white text; otherwise the theme
                        // defaults apply. For example, ctxt 0 with a nonzero cbox gives
                        // Color.WHITE.
                        if (color != 0) {
                            userpm01.setFontId(id, color, color1); }
                        else if (G.cbox != 0){
                            userpm01.setFontId(id, Color.WHITE, color1);}
                        else{
                            userpm01.setFontId(id, G.DefaultTheme, G.DefaultText); }}
                    else {
                        userpm02.setVisibility(View.VISIBLE);
                        userpm01.setVisibility(View.GONE);
                        userpm02.setText(G.crypto.armorDecrypt(G.usernames));
                        if (color != 0) {
                            userpm02.setFontId(id, color); }
                        else if (G.cbox != 0){
                            userpm02.setFontId(id, Color.WHITE); }
                        else{
                            userpm02.setFontId(id, G.DefaultTheme); }}
                    // An empty G.imageusers falls back to the default picture URL; otherwise the
                    // decrypted value is appended to G.DOWNLOADUSER.
                    if (!G.imageusers.equals("")) {
                        image_url = G.DOWNLOADUSER + G.crypto.armorDecrypt(G.imageusers);
                        G.imguser.DisplayImage(image_url, userax); }
                    else {
                        image_url=G.USERPIC;
                        G.imguser.DisplayImage(image_url, userax);}}
                catch (InvalidKeyException e1) {
                    e1.printStackTrace();  }
                catch (NoSuchAlgorithmException e1) {
                    e1.printStackTrace(); }
                catch (NoSuchPaddingException e1) {
                    e1.printStackTrace();}
                catch (IllegalBlockSizeException e1) {
                    e1.printStackTrace();}
                catch (BadPaddingException e1) {
                    e1.printStackTrace();}
                catch (InvalidAlgorithmParameterException e1) {
                    e1.printStackTrace();}
                // Any positive points value shows the price in coins; zero or less shows the free
                // label.
                if (item.points > 0) {
                    time.setText("قیمت : " + item.points+" سکه");  }
                else{
                    time.setText(" رایگان ");}
                // The row background follows the same rule as the text colors: the box color if
                // set, else G.DefaultText.
                if(G.cbox!=0){
                    profile.setBackgroundColor(G.cbox); }
                else
                    profile.setBackgroundColor(G.DefaultText);

                // Free entries hide buy with INVISIBLE, not GONE, so the row keeps its layout.
                if (item.points > 0) {
                    buy.setVisibility(View.VISIBLE) ;}
                else{
                    buy.setVisibility(View.INVISIBLE) ;
                }
                // pmid 1 marks the entry as already owned, which gives a different label and
                // background.
                if (item.pmid == 1) {
                    buy.setText("خرید شده");
                    buy.setBackgroundResource(R.drawable.redbutton);    }
                else{
                    buy.setText("خرید");
                    buy.setBackgroundResource(G.ButtonBackground);     }
                // A click takes one of three paths: already owned gives a toast; a balance below
                // the price opens a dialog offering to buy coins; otherwise it opens a purchase
                // confirmation dialog.
                buy.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (item.pmid == 1) {
                            G.showCustomToast("این افکت قبلا خریداری شده است ", R.drawable.ic_launcher);  }
                        else if (G.coin < item.points) {
                            final Dialog dialog01 = new Dialog(G.currentActivity);
                            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog01.setContentView(R.layout.custom_dialog2);
                            TextView txt=(TextView) dialog01.findViewById(R.id.txt) ;
                        txt.setText("شما سکه کافی برای خرید فونت ندارید . در صورت تمایل نسبت به خرید سکه اقدام نمایید .");
                            txt.setTypeface(G.sans);txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) ;txt.setLineSpacing(10,1);
                          final   Button btn01 = (Button) dialog01.findViewById(R.id.btn01) ;
                            final Button btn02 = (Button) dialog01.findViewById(R.id.btn02) ;
                            btn01.setText("انصراف");btn01.setTypeface(G.sansl) ;btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) ;
                            btn01.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {try {  dialog01.dismiss();} catch (Exception e) {e.printStackTrace(); }}
                            });
                            btn02.setText("خرید سکه");btn02.setTypeface(G.sansl) ;btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) ;
                            btn02.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    try {
                                        // The coin screen opens only when the package manager has
                                        // a launch intent for the named store package; otherwise a
                                        // toast explains it. NEW_TASK is set because the intent is
                                        // built from G.context. The dialog is dismissed in both
                                        // cases.
                                        if (G.context.getPackageManager().getLaunchIntentForPackage("com.farsitel.bazaar") != null) {
                                            Intent Bi= new Intent(G.context, BuyCoin.class);
                                            Bi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                          G.currentActivity.startActivity(Bi);
                                        } else {G.showCustomToast("برای فعالسازی خرید سکه ، باید برنامه بازار را نصب نمایید !!!", R.drawable.ic_launcher);  }
                                        dialog01.dismiss();
                                    } catch (Exception e) { e.printStackTrace(); }
                                }
                            });
                            dialog01.show(); }
                        else {
                            final Dialog dialog01 = new Dialog(G.currentActivity);
                            dialog01.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog01.setContentView(R.layout.custom_dialog2);
                            TextView txt=(TextView) dialog01.findViewById(R.id.txt) ;
                            // The confirmation text shows the current balance and the font id
                            // being bought.
                            txt.setText("موجودی سکه شما : " + G.coin + " \nآیا خرید فونت کد "+item.idfont+" را تایید می نمایید ؟ ");
                            txt.setTypeface(G.sans);txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) ;txt.setLineSpacing(10,1);
                            final Button btn01 = (Button) dialog01.findViewById(R.id.btn01) ;
                            final Button btn02 = (Button) dialog01.findViewById(R.id.btn02) ;
                            btn01.setText("انصراف");btn01.setTypeface(G.sansl) ;btn01.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) ;
                            btn01.setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {try {  dialog01.dismiss();} catch (Exception e) {e.printStackTrace(); }}
                            });
                            btn02.setText("خرید فونت");btn02.setTypeface(G.sansl) ;btn02.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14) ;
                            btn02.setOnClickListener(new View.OnClickListener() {
                                ArrayList<NameValuePair> paramsupport;
                                public void onClick(View v) { try {
                                    // The dialog is dismissed before the request is built, so it
                                    // closes even if building the parameters throws.
                                    dialog01.dismiss();
                                    paramsupport = new ArrayList<>();
                                    paramsupport.add(new BasicNameValuePair("email", G.emails));
                                    paramsupport.add(new BasicNameValuePair("password", G.passwords));
                                    // A new token comes from G.RandomCode on each confirmed click.
                                    paramsupport.add(new BasicNameValuePair("token", G.RandomCode()+""));
                                    paramsupport.add(new BasicNameValuePair("sku", "Buy_Font"));
                                    paramsupport.add(new BasicNameValuePair("id", item.idfont+""));
                                    paramsupport.add(new BasicNameValuePair("desc", "خرید افکت فونت کد "+item.idfont ));
                                    try {
                                        // The Handler binds to the thread running onClick, which
                                        // is the UI thread, so the posted Runnable may safely
                                        // update views and show toasts.
                                        final Handler mHandler = new Handler();
                                        new Thread(new Runnable() {
                                            public void run() {
                                        // Commands.buyfont runs on the worker thread and blocks
                                        // it; its outcome is read afterwards from the static
                                        // Commands.resultbuyfont.
                                        Commands.buyfont(paramsupport);
                                                mHandler.post(new Runnable() {
                                          public void run() {
                                              try {
                                                  // Success means the result contains "buyfontok". The
                                                  // balance is then reduced locally, for example 50
                                                  // minus 30 leaves 20, and stored encrypted under
                                                  // "kjkj".
                                                  if (Commands.resultbuyfont.contains("buyfontok")) {
                                                      G.showCustomToast("خرید افکت فونت با موفقیت انجام گردید ...", R.drawable.ic_launcher);
                                                      G.coin=G.coin- item.points;
                                                      try {
                                                          editor.putString("kjkj",G.crypto.armorEncrypt(G.coin+"")); }
                                                      catch (InvalidKeyException e) {
                                                          e.printStackTrace();}
                                                      catch (NoSuchAlgorithmException e) {
                                                          e.printStackTrace();}
                                                      catch (NoSuchPaddingException e) {
                                                          e.printStackTrace(); }
                                                      catch (IllegalBlockSizeException e) {
                                                          e.printStackTrace();}
                                                      catch (BadPaddingException e) {
                                                          e.printStackTrace();}
                                                      catch (InvalidAlgorithmParameterException e) {
                                                          e.printStackTrace();}
                                                      // apply runs even if encryption threw, in which case
                                                      // the commit has no new balance entry.
                                                      editor.apply();
                                                      // Setting pmid on the shared item keeps the owned
                                                      // state when this entry is bound again later.
                                                      item.pmid = 1;
                                                      buy.setText("خرید شده");
                                                      buy.setBackgroundResource(R.drawable.redbutton); }
                                                  else {
                                                      G.showCustomToast("خرید افکت فونت نا موفق بود ، درخواست تکرار شود", R.drawable.ic_launcher); }}
                                              catch (Exception e ) {e.printStackTrace();} }});
                                    }}).start(); }
                                    catch(Exception e) { e.printStackTrace();  }
                                } catch (Exception e) {e.printStackTrace(); }}  });
                            dialog01.show(); }}});
                select.setOnClickListener(new View.OnClickListener() {
                    ArrayList<NameValuePair> paramsselect;
                    public void onClick(View view) {
                        // The animation starts on every click, whether or not selection is
                        // allowed.
                        select.startAnimation(rotate);
                        // Both conditions are evaluated; either one makes the entry selectable, so
                        // it must be free or owned.
                        if ((item.points == 0) | (item.pmid == 1)) {
                            paramsselect = new ArrayList<>();
                            paramsselect.add(new BasicNameValuePair("id", item.idfont+""));
                            paramsselect.add(new BasicNameValuePair("email", G.emails+""));
                            paramsselect.add(new BasicNameValuePair("password", G.passwords+""));
                            final Handler mHandler = new Handler();
                            new Thread(new Runnable() {
                                public void run() {
                                    Commands.selectfont(paramsselect);
                                    mHandler.post(new Runnable() {
                                        public void run() {
                                            // These are three independent checks, not else-if, so
                                            // a result containing several markers shows several
                                            // toasts.
                                            if (Commands.resultselectfont.contains("code")) {
                                                G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);}
                                            if (Commands.resultselectfont.contains("khali")) {
                                                G.showCustomToast("اشکال در انجام عملیات . دوباره تلاش کنید !!!", R.drawable.ic_launcher);}
                                            if (Commands.resultselectfont.contains("selectfontok")) {
                                                // On success the chosen id is stored as an int under
                                                // "idfont" through a fresh editor.
                                                editor = shared.edit();
                                                editor.putInt("idfont", item.idfont);
                                                editor.apply();
                                                G.showCustomToast(" افکت فونت انتخاب گردید .", R.drawable.ic_launcher); }}} );}}).start();  }
                        else {
                                // A priced entry that is not owned cannot be selected; only a
                                // toast is shown.
                                G.showCustomToast("پس از خرید افکت امکان انتخاب وجود دارد . ", R.drawable.ic_launcher); }}});
                } catch (Exception e) {
                e.printStackTrace();}
            } }}
