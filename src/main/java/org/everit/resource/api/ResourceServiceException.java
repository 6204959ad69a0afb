package org.everit.resource.api;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.everit.serviceutil.api.exception.Param;

/**
 * Thrown by the {@link ResourceService} with an {@link ErrorCode} and the values it concerns.
 */
public class ResourceServiceException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  private final ErrorCode errorCode;

  /**
   * The message names the error code and the values of the params.
   */
  public ResourceServiceException(final ErrorCode errorCode, final Param... params) {
    // With one param 42 the message is "RESOURCE_NOT_FOUND_BY_ID [42]". With no params it still
    // ends in " []", and a null value shows as "null".
    super(errorCode + Arrays.stream(params).map(param -> String.valueOf(param.getValue()))
        .collect(Collectors.joining(", ", " [", "]")));
    this.errorCode = errorCode;
  }

  /**
   * The error code.
   */
  public ErrorCode getErrorCode() {
    return errorCode;
  }
}
