package com.pritemex.model;

/**
 * A category's subcategory; nothing reads its fields.
 */
public class Subcategory {
}
