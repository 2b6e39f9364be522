package com.zalmedor.kitaschool.data.model;

/**
 * A pickup row in ClassroomData's "data" list; it has the same keys as PickupData.
 */
public class ClassroomPickup extends PickupData {
}
