/*
 * Immutable profile value generated by AutoValue, assembled through Builder and readable through a
 * generated Gson adapter. name, email, hexColor and dateOfBirth are required, so build() throws
 * IllegalStateException if any of them is unset; avatar and bio are @Nullable and may stay null.
 */
package com.zalmedor.kitaschool.data.model;

import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Date;

@AutoValue
public abstract class Profile implements Parcelable {

  public static TypeAdapter<Profile> typeAdapter(Gson gson) {
    return new AutoValue_Profile.GsonTypeAdapter(gson);
  }

  public abstract Name name();

  public abstract String email();

  @Nullable public abstract String avatar();

  @Nullable public abstract String bio();

  public abstract String hexColor();

  public abstract Date dateOfBirth();

  public static Builder builder() {
    return new AutoValue_Profile.Builder();
  }

  /**
   * Each setter returns the builder, so calls chain, as in builder().setName(n).setEmail(e) …
   * build().
   */
  @AutoValue.Builder
  public abstract static class Builder {
    public abstract Builder setName(Name name);

    public abstract Builder setEmail(String email);

    public abstract Builder setAvatar(String avatar);

    public abstract Builder setBio(String bio);

    public abstract Builder setHexColor(String hexColor);

    public abstract Builder setDateOfBirth(Date dateOfBirth);

    public abstract Profile build();
  }
}
