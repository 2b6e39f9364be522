package com.zalmedor.kitaschool.data.remote;

/**
 * Retrofit service that the application graph provides (ApplicationComponent.ribotsService()).
 * No caller uses an endpoint of it, so it declares none.
 */
public interface RibotsService {
}
