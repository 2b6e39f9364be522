package com.zalmedor.kitaschool.data.model;

/**
 * Reply of savings. No caller reads it.
 */
public class Savings {
}
