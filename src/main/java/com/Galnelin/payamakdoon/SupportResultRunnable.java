/*
 * Shows the outcome of a support request, judged by substrings in Commands.resultsupportpost. On
 * success it shows a toast, takes 30 from G.coin and stores the new value encrypted under the
 * "kjkj" preference key through the holder's editor. Otherwise it shows a toast for each known
 * error token it finds.
 */
package com.Galnelin.payamakdoon;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

class SupportResultRunnable implements Runnable {
    private final StructMatn item;
    final SupportPostRunnable outerRunnable;

    SupportResultRunnable(SupportPostRunnable runnable, StructMatn matn) {
        outerRunnable = runnable;
        item = matn;
    }

    @Override
    public void run() {
        try {
            // Success is checked first; the error tokens are read only when "supportpostok" is
            // absent.
            if (Commands.resultsupportpost.contains("supportpostok")) {
                G
                        .showCustomToast(
                                "حمایت از پست " + item.pmid + " با موفقیت انجام گردید ..."
                                , R.drawable.ic_launcher);
                // A successful support costs 30: G.coin 100 becomes 70, and "70" is the string
                // that gets encrypted.
                G.coin -= 30;

                try {
                    // The editor is reached through the chain runnable, click listener,
                    // PmItemSelectListener, holder; if armorEncrypt throws any of the listed
                    // exceptions, putString is skipped.
                    outerRunnable.outerListener.outerHolder.holder.editor.putString("kjkj", G.crypto.armorEncrypt("" + G.coin));
                } catch (InvalidKeyException invalidkeyexception) {
                    invalidkeyexception.printStackTrace();
                } catch (NoSuchAlgorithmException nosuchalgorithmexception) {
                    nosuchalgorithmexception.printStackTrace();
                } catch (NoSuchPaddingException nosuchpaddingexception) {
                    nosuchpaddingexception.printStackTrace();
                } catch (IllegalBlockSizeException illegalblocksizeexception) {
                    illegalblocksizeexception.printStackTrace();
                } catch (BadPaddingException badpaddingexception) {
                    badpaddingexception.printStackTrace();
                } catch (InvalidAlgorithmParameterException invalidalgorithmparameterexception) {
                    invalidalgorithmparameterexception.printStackTrace();
                }

                // apply sits outside the inner try, so it runs even when encryption threw and
                // nothing new was put.
                outerRunnable.outerListener.outerHolder.holder.editor.apply();
            } else {
                // These are separate ifs, not else-if: a reply holding several tokens, such as
                // both "block" and "notfollow", shows one toast per token, and a reply with none
                // of them shows nothing.
                if (Commands.resultsupportpost.contains("code")) {
                    G.showCustomToast("عدم برقراری ارتباط با سرور . دوباره تلاش کنید !!!", R.drawable.ic_launcher);
                }
                if (Commands.resultsupportpost.contains("khali")) {
                    G.showCustomToast("اطلاعات کاربری شما تایید نگردید !!!", R.drawable.ic_launcher);
                }
                if (Commands.resultsupportpost.contains("block")) {
                    G.showCustomToast("شما در لیست سیاه کاربر قرار دارید !!!", R.drawable.ic_launcher);
                }
                if (Commands.resultsupportpost.contains("notfollow")) {
                    G.showCustomToast(" امکان حمایت پست برای دنبال شوندگان کاربر فعال است !!!", R.drawable.ic_launcher);
                }
                if (Commands.resultsupportpost.contains("notsupport")) {
                    G.showCustomToast(" امکان حمایت پست کاربر غیر فعال است !!!", R.drawable.ic_launcher);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
