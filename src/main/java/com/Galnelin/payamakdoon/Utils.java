/*
 * Applies one of sixteen app themes chosen by number to an activity, or to the shared G.context
 * when no activity is given. In the context case it also reads the theme's attributes into static
 * G fields that other code uses for colors and backgrounds. A number outside 1 to 16 leaves the
 * current theme unchanged.
 */
package com.Galnelin.payamakdoon;

import android.app.Activity;
import android.util.TypedValue;

public class Utils {
	/**
	 * With a non-null activity only its theme is set and the G fields are left as they were.
	 */
	public static void onActivityCreateSetTheme(Activity activity,int img) {
        if (activity != null) {
            switch (img) {
                case 1:
                	activity.setTheme(R.style.AppTheme);
                    break;
                case 2:
                	activity.setTheme(R.style.RedAppTheme);
                    break;
                case 3:
                	activity.setTheme(R.style.GreenAppTheme);
                    break;
                case 4:
                	activity.setTheme(R.style.BlueAppTheme);
					break;
				case 5:
					activity.setTheme(R.style.NightAppTheme);
					break;
				case 6:
					activity.setTheme(R.style.BrownAppTheme);
					break;
				case 7:
					activity.setTheme(R.style.OrangeAppTheme);
					break;
				case 8:
					activity.setTheme(R.style.PurpleAppTheme);
					break;
				case 9:
					activity.setTheme(R.style.DeepPAppTheme);
					break;
				case 10:
					activity.setTheme(R.style.LGreenAppTheme);
					break;
				case 11:
					activity.setTheme(R.style.CyanAppTheme);
					break;
				case 12:
					activity.setTheme(R.style.PerspolisAppTheme);
					break;
				case 13:
					activity.setTheme(R.style.EsteglalAppTheme);
					break;
			case 14:
				activity.setTheme(R.style.AmberAppTheme);
				break;
			case 15:
				activity.setTheme(R.style.GreyAppTheme);
				break;
				case 16:
					activity.setTheme(R.style.PinkAppTheme);
					break;
				// Unknown numbers, such as 0, apply no style.
				default:
                    break;
            }
        }else{
        	
            // With a null activity the theme goes to G.context, and the G fields below are
            // refreshed even when no style was applied.
            switch (img) {
            case 1:
            	G.context.setTheme(R.style.AppTheme);
                break;
            case 2:
            	G.context.setTheme(R.style.RedAppTheme);
                break;
            case 3:
            	G.context.setTheme(R.style.GreenAppTheme);
                break;
            case 4:
            	G.context.setTheme(R.style.BlueAppTheme);
				break;
			case 5:
				G.context.setTheme(R.style.NightAppTheme);
				break;
			case 6:
				G.context.setTheme(R.style.BrownAppTheme);
				break;
			case 7:
				G.context.setTheme(R.style.OrangeAppTheme);
				break;
			case 8:
				G.context.setTheme(R.style.PurpleAppTheme);
				break;
			case 9:
				G.context.setTheme(R.style.DeepPAppTheme);
				break;
			case 10:
				G.context.setTheme(R.style.LGreenAppTheme);
				break;
			case 11:
				G.context.setTheme(R.style.CyanAppTheme);
				break;
			case 12:
				G.context.setTheme(R.style.PerspolisAppTheme);
				break;
			case 13:
				G.context.setTheme(R.style.EsteglalAppTheme);
				break;
			case 14:
				G.context.setTheme(R.style.AmberAppTheme);
				break;
			case 15:
				G.context.setTheme(R.style.GreyAppTheme);
				break;
				case 16:
					G.context.setTheme(R.style.PinkAppTheme);
					break;
				default:
                break;
        }
        	// One TypedValue is reused, so each G field is copied right after its own
        	// resolveAttribute call. The first six fields take data, the attribute's value, while
        	// ButtonBackground and Border take resourceId, the id of the referenced resource.
        	TypedValue typedValue = new TypedValue();
        	G.context.getTheme().resolveAttribute(R.attr.DefaultTheme, typedValue, true);
			G.DefaultTheme = typedValue.data;
        	G.context.getTheme().resolveAttribute(R.attr.DefaultDark_2, typedValue, true);
			G.DefaultDark_2 = typedValue.data;
        	G.context.getTheme().resolveAttribute(R.attr.DefaultDark, typedValue, true);
			G.DefaultDark = typedValue.data;
        	G.context.getTheme().resolveAttribute(R.attr.DefaultText, typedValue, true);
			G.DefaultText = typedValue.data;
        	G.context.getTheme().resolveAttribute(R.attr.Background, typedValue, true);
			G.Background = typedValue.data;
        	G.context.getTheme().resolveAttribute(R.attr.Matn, typedValue, true);
			G.Matn = typedValue.data;
        	G.context.getTheme().resolveAttribute(R.attr.ButtonBackground, typedValue, true);
			G.ButtonBackground = typedValue.resourceId;
        	G.context.getTheme().resolveAttribute(R.attr.Border, typedValue, true);
			G.Border = typedValue.resourceId;
        }

    }
}
