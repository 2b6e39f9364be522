/*
 * Immutable first-and-last name value generated by AutoValue, with create as the factory and a
 * generated Gson adapter; both parts are required, so create throws NullPointerException on null.
 */
package com.zalmedor.kitaschool.data.model;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class Name implements Parcelable {

  public static TypeAdapter<Name> typeAdapter(Gson gson) {
    return new AutoValue_Name.GsonTypeAdapter(gson);
  }

  public static Name create(String first, String last) {
    return new AutoValue_Name(first, last);
  }

  public abstract String first();

  public abstract String last();
}
