package com.zalmedor.kitaschool.util;

import com.google.gson.TypeAdapterFactory;
import com.ryanharter.auto.value.gson.GsonTypeAdapterFactory;

@GsonTypeAdapterFactory
public abstract class MyGsonTypeAdapterFactory implements TypeAdapterFactory {

  // Returns the generated AutoValue Gson type adapter factory
  public static TypeAdapterFactory create() {
    return new AutoValueGson_MyGsonTypeAdapterFactory();
  }

}
