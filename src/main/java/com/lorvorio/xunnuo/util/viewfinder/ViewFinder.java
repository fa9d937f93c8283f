/*
 * Both convenience overloads choose a root view: the activity's decor view or the fragment's view.
 * They hand it, with the target, to the general overload, which walks the target's class and its
 * superclasses. That overload reads each declared field, private ones included, and assigns every
 * annotated field by reflection.
 */
package com.lorvorio.xunnuo.util.viewfinder;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import java.lang.reflect.Array;
import java.lang.reflect.Field;

/**
 * Fills the fields annotated with FindView by looking their ids up under a root view. Call it after
 * the layout has been set or inflated.
 */
public class ViewFinder {

    public static void find(Activity activity) {
        find(activity.getWindow().getDecorView(), activity);
    }

    public static void find(Fragment fragment) {
        find(fragment.getView(), fragment);
    }

    public static void find(View root, Object target) {
        // getDeclaredFields covers one class only, so the loop climbs superclasses to reach
        // inherited annotated fields, and stops before Object.
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                FindView findView = field.getAnnotation(FindView.class);
                if (findView == null) {
                    continue;
                }
                int[] ids = findView.value();
                Object value;
                if (field.getType().isArray()) {
                    // An array field gets a new array of the field's component type, with one slot
                    // per id; an id that is not found leaves null in its slot.
                    value = Array.newInstance(field.getType().getComponentType(), ids.length);
                    for (int i = 0; i < ids.length; i++) {
                        Array.set(value, i, root.findViewById(ids[i]));
                    }
                } else {
                    // A plain field uses only the first id and ignores any others; an empty id
                    // list throws ArrayIndexOutOfBoundsException here.
                    value = root.findViewById(ids[0]);
                }
                field.setAccessible(true);
                try {
                    field.set(target, value);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException("cannot set " + field, e);
                }
            }
        }
    }
}
