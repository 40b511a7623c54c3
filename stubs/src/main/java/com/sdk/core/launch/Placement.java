// Stand-in for the maker's remote launch-dialog SDK: a placement the service could present.
package com.sdk.core.launch;

public class Placement
{
}
