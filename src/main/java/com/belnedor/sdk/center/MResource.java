/*
 * Resolves resource ids of the host app by name at run time instead of through compile-time R
 * constants. Most methods call Resources.getIdentifier with the package from Utils.getPackageName
 * and a fixed resource type, and return 0 when nothing matches; only getIdByName logs that case.
 * The styleable methods take another path through getResourceId, which reads nested classes of R
 * by reflection, because styleable arrays can't be found with getIdentifier.
 */
package com.belnedor.sdk.center;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.belnedor.sdk.util.Utils;

import java.lang.reflect.Field;

/*
 * 用于层游对应资源文件id
 */
public class MResource {

	public static int getIdByName(Activity activity, String className,
								  String name) {
		// Goes through the Application, so the lookup uses the app's context rather than the
		// Activity's.
		Context context = activity.getApplication()
				.getApplicationContext();
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, className,
				packageName);
		// getIdentifier returns 0 for an unknown name, so 0 here means there is no resource of
		// that type with that name.
		if (id == 0) {
			Utils.E("getIdByName err=>  name  " + name + "  className  "
					+ className);
		}
		return id;
	}

	public static int getIdByName(Context context, String className,
								  String name) {
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, className,
				packageName);
		if (id == 0) {
			Utils.E("getIdByName err=>  name  " + name + "  className  "
					+ className);
		}
		return id;
	}

	private static String getPackageName(Context context) {
		return Utils.getPackageName(context);
	}

	public static int getIdById(Context context, String name) {
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, "id",
				packageName);
		return id;
	}

	public static int getIdByLayout(Context context, String name) {
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, "layout",
				packageName);
		return id;
	}

	public static int getIdByDrawable(Context context, String name) {
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, "drawable",
				packageName);
		return id;
	}

	public static int getIdByColor(Context context, String name) {
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, "color",
				packageName);
		return id;
	}

	public static String getStringByString(Context context, String name) {
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, "string",
				packageName);
		// The id is not checked. An unknown name passes 0 to getString, which throws
		// Resources.NotFoundException.
		return context.getResources().getString(id);
	}

	public static int getIdByStyle(Context context, String name) {
		String packageName = getPackageName(context);
		int id = context.getResources().getIdentifier(name, "style",
				packageName);
		return id;
	}

	public static int[] getIdsByStyleableArray(Context context, String name) {
		return (int[]) getResourceId(context, name, "styleable");
	}

	public static int getIdByStyleable(Context context, String name) {
		return (Integer) getResourceId(context, name, "styleable");
	}

	private static Object getResourceId(Context context, String paramName,
										String type) {

		// If the meta-data bundle or its PACKAGE key is missing, the exception that follows is
		// caught below and null is returned.
		try {
			// R 类所在的包名由 meta-data 中的 PACKAGE 指定
			String name = context.getPackageManager()
					.getApplicationInfo(getPackageName(context),
							PackageManager.GET_META_DATA).metaData
					.getString("PACKAGE");

			Class<?> cls = Class.forName(name + ".R");
			Class<?>[] classes = cls.getClasses();
			Class<?> desireClass = null;

			// Picks the nested class whose simple name equals type; for example, "styleable"
			// matches R.styleable.
			for (int i = 0; i < classes.length; i++) {
				if (classes[i].getSimpleName().equals(type)) {
					desireClass = classes[i];
					break;
				}
			}
			if (desireClass != null) {
				for (Field f : desireClass.getFields()) {
					if (f.getName().equals(paramName)) {
						// R fields are static, so get(null) reads the value: an int[] for a
						// styleable array, or an Integer for a single styleable index.
						return f.get(null);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when the class or field is not found, or when reflection fails.
		return null;

	}
}
