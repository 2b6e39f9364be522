/*
 * Immutable AutoValue wrapper around one Profile, with a Gson adapter and an ordering by first
 * name.
 */
package com.zalmedor.kitaschool.data.model;

import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

@AutoValue
public abstract class Ribot implements Parcelable, Comparable<Ribot> {

  public static TypeAdapter<Ribot> typeAdapter(Gson gson) {
    return new AutoValue_Ribot.GsonTypeAdapter(gson);
  }

  public static Ribot create(Profile profile) {
    return new AutoValue_Ribot(profile);
  }

  public abstract Profile profile();

  /**
   * Compares first names ignoring case: "bob" against "Alice" gives a positive value, so Alice
   * sorts first; names that differ only in case compare as 0.
   */
  @Override
  public int compareTo(@NonNull Ribot other) {
    return this.profile().name().first().compareToIgnoreCase(other.profile().name().first());
  }
}
