// Stand-in for the maker's remote update service SDK: the result an update check would offer.
// The stand-in service never offers an update, so no instance is ever handed to a listener.
package com.sdk.core.update;

public class UpdateResult
{
}
