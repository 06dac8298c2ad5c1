// Stand-in for the maker's ORM library (com.cuatroochenta.mdf), written from the app's calls.
package com.cuatroochenta.mdf;

/**
 * What deleting a row does to the rows of its OneToMany relationships.
 */
public enum CascadeType {
    CascadeTypeNoAction, CascadeTypeSoftDelete, CascadeTypeHardDelete
}
