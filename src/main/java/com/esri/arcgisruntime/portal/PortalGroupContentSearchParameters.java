package com.esri.arcgisruntime.portal;

import com.esri.arcgisruntime.geometry.Envelope;
import com.esri.arcgisruntime.internal.k.t;
import com.esri.arcgisruntime.internal.p.ab;
import com.esri.arcgisruntime.internal.p.e;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the settings for a portal group content search and turns them into REST request parameters
 * in buildQueryParameters. The categories list is final but mutable, so callers add categories
 * through getCategories().
 */
public final class PortalGroupContentSearchParameters {

  /**
   * This lies inside the 1 to 100 range that setLimit checks, so the constructors assign it
   * directly without calling setLimit.
   */
  private static final int DEFAULT_RESULTS_LIMIT = 10;

  /** Stores the value of the {@link #setBoundingBox(Envelope)} property. Defaults to null. */
  private Envelope mBoundingBox;
  private final List<String> mCategories;
  private int mLimit;
  private final String mQuery;
  private boolean mIsSearchPublic;
  private String mSortField;
  private PortalGroup.SortOrder mSortOrder;
  private int mStartIndex;

  /**
   * Initializes a new group content search parameters object with the given {@code boundingBox} and default values for
   * all other properties.
   *
   * @param boundingBox the bounding box of the portal group content search parameters
   */
  public PortalGroupContentSearchParameters(Envelope boundingBox) {
    mIsSearchPublic = true;
    mCategories = new ArrayList<>();
    mSortOrder = PortalGroup.SortOrder.ASCENDING;
    mStartIndex = 1;
    mLimit = DEFAULT_RESULTS_LIMIT;

    // No query is given; only the bounding box restricts the search.
    mQuery = null;
    // mQuery stays null here, so buildQueryParameters falls back to the "uploaded" time range
    // query, and only the bounding box narrows the results.
    setBoundingBox(boundingBox);
  }

  /**
   * Initializes a new group content search parameters object with the given {@code query} and default values for all
   * other properties.
   *
   * @param query the query to search for
   */
  public PortalGroupContentSearchParameters(String query) {
    mIsSearchPublic = true;
    mCategories = new ArrayList<>();
    mSortOrder = PortalGroup.SortOrder.ASCENDING;
    mStartIndex = 1;
    mLimit = DEFAULT_RESULTS_LIMIT;

    mQuery = query;
  }

  /**
   * Initializes a new group content search parameters object with the given {@code query} and {@code boundingBox}
   * with default values for all other properties.
   *
   * @param query the query to search for in this bounding box
   * @param boundingBox the bounding box of the portal group content search parameters
   */
  public PortalGroupContentSearchParameters(String query, Envelope boundingBox) {
    // The bounding box is set after the query constructor has filled in all the defaults.
    this(query);
    setBoundingBox(boundingBox);
  }

  /**
   * Initializes a new group content search parameters object with the given {@code query} and {@code limit} with
   * default values for all other properties.
   *
   * @param query the query to search for
   * @param limit the max number of items to return
   */
  public PortalGroupContentSearchParameters(String query, int limit) {
    // The limit goes through setLimit, so it is checked against 1 to 100 instead of being assigned
    // directly.
    this(query);
    setLimit(limit);
  }

  /**
   * Constructs a new group content search parameters object that specifies one or more portal item types, an
   * optional owner and an optional additional search string.
   *
   * @param types
   *   a list of the portal item types to find
   * @param owner
   *   the owner of the items, or null for any owner
   * @param additionalSearchString
   *   an additional search string, or null for no addition
   * @return a {@link PortalGroupContentSearchParameters} object
   */
  public static PortalGroupContentSearchParameters createForItemsWithTypes(Iterable<PortalItem.Type> types, String owner, String additionalSearchString) {
    e.a(types, "types");
    // Build query string for filtering by types
    StringBuilder queryBuilder = new StringBuilder();
    t.a(types, queryBuilder);
    // Add owner to the query, if given
    if (ab.b(owner)) {
      // The owner is put in double quotes and ANDed onto the type filter. For example, owner
      // owner1 appends ` AND owner:"owner1"`.
      queryBuilder.append(" AND ").append("owner:\"").append(owner).append("\"");
    }
    // Add additionalSearchString to the query, if given
    if (ab.b(additionalSearchString)) {
      t.a(additionalSearchString, queryBuilder);
    }
    // Build and return the search parameters
    return new PortalGroupContentSearchParameters(queryBuilder.toString());
  }

  /**
   * Constructs a new group content search parameters object that specifies a portal item type, an optional owner
   * and an optional additional search string.
   *
   * @param type
   *   the portal item type to find
   * @param owner
   *   the owner of the items, or null for any owner
   * @param additionalSearchString
   *   an additional search string, or null for no addition
   * @return a {@link PortalGroupContentSearchParameters} object
   */
  public static PortalGroupContentSearchParameters createForItemsWithTypeAndOwnerAndSearchString(PortalItem.Type type, String owner, String additionalSearchString) {
    // Build query string for filtering by types
    e.a(type, "type");
    StringBuilder queryBuilder = new StringBuilder();
    t.a(type, queryBuilder);
    // Add owner to the query, if given
    if (ab.b(owner)) {
      queryBuilder.append(" AND ").append("owner:\"").append(owner).append("\"");
    }
    // Add additionalSearchString to the query, if given
    if (ab.b(additionalSearchString)) {
      t.a(additionalSearchString, queryBuilder);
    }
    // Build and return the search parameters
    return new PortalGroupContentSearchParameters(queryBuilder.toString());
  }

  /**
   * Constructs a new group content search parameters object that specifies a portal item type and an optional
   * additional search string.
   *
   * @param type
   *   the portal item type to find
   * @param additionalSearchString
   *   an additional search string, or null for no addition
   * @return a {@link PortalGroupContentSearchParameters} object
   */
  public static PortalGroupContentSearchParameters createForItemsWithTypeAndSearchString(PortalItem.Type type, String additionalSearchString) {
    // Build query string for filtering by types
    e.a(type, "type");
    StringBuilder queryBuilder = new StringBuilder();
    t.a(type, queryBuilder);
    // Add additionalSearchString to the query, if given
    if (ab.b(additionalSearchString)) {
      t.a(additionalSearchString, queryBuilder);
    }
    // Build and return the search parameters
    return new PortalGroupContentSearchParameters(queryBuilder.toString());
  }

  /**
   * Creates a new group content search parameters object that searches for portal items for a specific
   * {@code owner}.
   *
   * @param owner the owner of the items
   * @return a {@link PortalGroupContentSearchParameters} object
   */
  public static PortalGroupContentSearchParameters createForItemsWithOwner(String owner) {
    e.a(owner,"owner");
    // Build query string for filtering items by owner
    StringBuilder queryBuilder = new StringBuilder();
    queryBuilder.append("owner:\"").append(owner).append("\"");
    // Build and return the search parameters
    return new PortalGroupContentSearchParameters(queryBuilder.toString());
  }

  /**
   * Creates a new group content search parameters object that searches for a portal item with the given
   * {@code itemId}.
   *
   * @param itemId the unique identifier of the item
   * @return a {@link PortalGroupContentSearchParameters} object
   */
  public static PortalGroupContentSearchParameters createForItemWithId(String itemId) {
    e.a(itemId, "itemId");
    // Build query string for filtering by id
    StringBuilder queryBuilder = new StringBuilder();
    // The id is put in double quotes. For example, abc becomes `id:"abc"`.
    queryBuilder.append("id:\"").append(itemId).append("\"");
    // Build and return the search parameters
    return new PortalGroupContentSearchParameters(queryBuilder.toString());
  }

  // Returns a copy of this object with all property values the same except have the new startIndex set,
  // or null if startIndex is negative.
  PortalGroupContentSearchParameters copyWithStartIndex(int startIndex) {
    // Check the startIndex for validity.
    if (startIndex < 0) {
      // Callers must handle null. A start index of 0 is accepted here, and it is assigned without
      // going through the e.b check in setStartIndex.
      return null;
    }

    // The copy starts from the query constructor, so it has the same query and fresh defaults
    // before the fields below overwrite them.
    PortalGroupContentSearchParameters copy = new PortalGroupContentSearchParameters(mQuery);

    // Enumerate objects that need to be copied.
    copy.mBoundingBox = mBoundingBox;
    // The categories go into the copy's own list, so later edits to either list do not affect the
    // other. The bounding box Envelope reference is shared.
    copy.mCategories.addAll(mCategories);
    copy.mLimit = mLimit;
    copy.mIsSearchPublic = mIsSearchPublic;
    copy.mSortField = mSortField;
    copy.mSortOrder = mSortOrder;
    copy.mStartIndex = startIndex;

    return copy;
  }

  /**
   * Gets the bounding box for the search results in this group.
   *
   * @return the bounding box
   */
  public Envelope getBoundingBox() {
    return mBoundingBox;
  }

  /**
   * Sets a bounding box to restrict results.
   *
   * @param boundingBox the bounding box
   */
  public void setBoundingBox(Envelope boundingBox) {
    mBoundingBox = boundingBox;
  }

  /**
   * Gets the list of categories to restrict results.
   *
   * @return the list of categories
   */
  public List<String> getCategories() {
    // This returns the live list, so changes made through it alter the parameters of this search.
    return mCategories;
  }

  /**
   * Gets the maximum number of records to return.
   *
   * @return the max number of records
   */
  public int getLimit() {
    return mLimit;
  }

  /**
   * The maximum number of records to return (minimum 1, maximum 100).
   *
   * @param limit the maximum number of records
   */
  public void setLimit(int limit) {
    e.a(limit, "limit", 1L, 100L);

    mLimit = limit;
  }

  /**
   * Gets the search query parameter. A null value is returned if the search parameters were constructed
   * with a bounding Envelope and default values.
   *
   * @return the search query
   */
  public String getQuery() {
    return mQuery;
  }

  /**
   * Gets a value indicating whether or not to search all public items. Defaults to {@code true}.
   *
   * @return whether to search public items
   */
  public boolean isSearchPublic() {
    return mIsSearchPublic;
  }

  /**
   * Sets whether to search all public items. Defaults to {@code true}.
   *
   * @param isSearchPublic whether to search public items
   */
  public void setSearchPublic(boolean isSearchPublic) {
    mIsSearchPublic = isSearchPublic;
  }

  /**
   * A field in the search result by which to order the search.
   *
   * @return the sort field
   */
  public String getSortField() {
    return mSortField;
  }

  /**
   * Field in the search result by which to order the search (for example, {@code "title"}).
   *
   * @param sortField the field in the search result
   */
  public void setSortField(String sortField) {
    mSortField = sortField;
  }

  /**
   * Gets the sort order for the sort field specified by {@link #getSortField()}.
   *
   * @return sort order for the sort field
   */
  public PortalGroup.SortOrder getSortOrder() {
    return mSortOrder;
  }

  /**
   * For the field specified by {@link #getSortField()}, the order to use in sorting records.
   * <p>
   * The default is {@link PortalGroup.SortOrder#ASCENDING}.
   *
   * @param sortOrder the sort order for the sort field
   */
  public void setSortOrder(PortalGroup.SortOrder sortOrder) {
    e.a(sortOrder, "sortOrder");

    mSortOrder = sortOrder;
  }

  /**
   * Gets the position in the search results to start returning records.
   *
   * @return the position in the results to start returning records
   */
  public int getStartIndex() {
    return mStartIndex;
  }

  /**
   * The position in the search results to start returning records. The default is {@code 1}.
   *
   * @param startIndex the position in the results to start returning records
   */
  public void setStartIndex(int startIndex) {
    e.b(startIndex, "startIndex");
    mStartIndex = startIndex;
  }

  // Returns a list of URL parameters to use to hit the REST endpoint.
  List<Map.Entry<String, String>> buildQueryParameters(String portalGroupName) {
    List<Map.Entry<String, String>> requestParameters = new ArrayList<>();

    String query;

    // A query is used only when ab.b accepts it. Otherwise, including a null query from the
    // bounding box constructor, the whole upload time range is searched.
    if (ab.b(mQuery)) {
      // A query has been provided so we can use it.
      query = mQuery;
    } else {
      // No query has been provided, so search for everything uploaded up to now.
      String uploadedBeginTimestamp = "0000000000000000000";
      // Six zeros are prefixed so that a 13-digit millisecond clock gives 19 digits, the same
      // width as the begin bound. For example, 1234567890123 becomes 0000001234567890123.
      String uploadedEndTimestamp = "000000" + System.currentTimeMillis();
      query = "uploaded: [" + uploadedBeginTimestamp + " TO " + uploadedEndTimestamp + "]";
    }

    if (ab.b(portalGroupName)) {
      // An organization id has been given so we need to restrict the search.
      requestParameters.add(new AbstractMap.SimpleEntry<>("q", query + " AND orgid:" + portalGroupName));
    } else {
      requestParameters.add(new AbstractMap.SimpleEntry<>("q", query));
    }

    // Each category adds its own "categories" entry, so the key repeats. An empty list adds none.
    for (String category : mCategories) {
      requestParameters.add(new AbstractMap.SimpleEntry<>("categories", category));
    }

    // sortOrder, num and start are always sent, using their defaults (ASCENDING, 10 and 1) when
    // nothing was set.
    requestParameters.add(new AbstractMap.SimpleEntry<>("sortOrder", mSortOrder.toString()));
    requestParameters.add(new AbstractMap.SimpleEntry<>("num", String.valueOf(mLimit)));
    requestParameters.add(new AbstractMap.SimpleEntry<>("start", String.valueOf(mStartIndex)));

    // bbox and sortField are sent only when they are set.
    if (mBoundingBox != null) {
      String envelopeString = t.a(mBoundingBox);
      requestParameters.add(new AbstractMap.SimpleEntry<>("bbox", envelopeString));
    }

    if (mSortField != null) {
      requestParameters.add(new AbstractMap.SimpleEntry<>("sortField", mSortField));
    }

    return requestParameters;
  }
}
